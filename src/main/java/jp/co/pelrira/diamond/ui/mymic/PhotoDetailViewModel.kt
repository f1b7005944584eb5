/*
 * Holds the state of one commemorative photo's detail screen: the photo record, an article paired
 * with its schedule UUID, the parent view size, a mailer position and a file path. Photo getters
 * read through the nullable commemorativePhoto and return null while no photo is set. The favorite
 * and read setters replace the photo with a copied instance rather than changing it in place.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.graphics.PointF

import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.extension.unixTimeToDate
import jp.co.pelrira.diamond.model.ArticleInfo
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.model.Contents
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.util.FileIO

class PhotoDetailViewModel {
    private var mScheduleUuid: String = ""
    var commemorativePhoto: CommemorativePhoto? = null
    private var mArticleModel: ArticleInfo? = null
    private var mParentViewSize: PointF? = null
    private var mMailerBatPoint: PointF? = null
    private var mFilePath: String? = null

    fun getMailerBatPosition(): PointF? {
        return this.mMailerBatPoint
    }

    fun updateMailerBatPosition(x: Float, y: Float) {
        this.mMailerBatPoint = PointF(x, y)
    }

    fun deleteMailerBatPosition() {
        this.mMailerBatPoint = null
    }

    /**
     * A mailer counts as shown exactly when a position is stored, and deleteMailerBatPosition
     * clears it, so position and visibility cannot disagree.
     */
    fun isShowBatMailer(): Boolean {
        return this.mMailerBatPoint != null
    }

    fun getParentViewSize(): PointF? {
        return this.mParentViewSize
    }

    fun updateParentViewSize(w: Float, h: Float) {
        this.mParentViewSize = PointF(w, h)
    }

    fun getFilePath(): String? {
        return this.mFilePath
    }

    fun setFilePath(value: String?) {
        this.mFilePath = value
    }

    fun getCmemUuid(): String? {
        return this.commemorativePhoto?.uuid
    }

    fun getPhotoUuid(): String? {
        return this.commemorativePhoto?.photoUuid
    }

    fun getRegion(): String? {
        return this.commemorativePhoto?.photoRegion
    }

    fun isFavorite(): Boolean? {
        return this.commemorativePhoto?.is_favorite
    }

    fun setFavorite(value: Boolean?) {
        value?.let {
            // A null value leaves the photo untouched, and with no photo set the copy call yields
            // null, so nothing changes either.
            commemorativePhoto = commemorativePhoto?.copy(is_favorite = it)
        }
    }

    fun isAlreadyRead(): Boolean? {
        return this.commemorativePhoto?.is_already_read
    }

    fun setAlreadyRead(value: Boolean?) {
        value?.let {
            // Same rule as setFavorite: a null value or a missing photo leaves the state as it
            // was.
            commemorativePhoto = commemorativePhoto?.copy(is_already_read = it)
        }
    }

    fun getTakeDate(): String? {
        // The Unix timestamp is turned into a date and formatted with the pattern yyyy-MM-dd; a
        // missing photo gives null.
        return this.commemorativePhoto?.timestamp?.unixTimeToDate()?.toString("yyyy-MM-dd")
    }


    fun getListMic(): List<Mic>? {
        return this.commemorativePhoto?.micInPhoto
    }

    fun getScheduleUuid(): String {
        return this.mScheduleUuid
    }

    fun getArticleModel(): ArticleInfo {
        // Until updateArticleModel runs, callers get a new placeholder each call, with empty
        // strings, an empty list and zeros, so they need no null check.
        if (mArticleModel == null) {
            // Return empty article model
            return ArticleInfo("", "", "", "", Contents("", "", emptyList(), ""), 0, 0)
        }
        return this.mArticleModel!!
    }

    fun updateArticleModel(scheduleUuid: String, model: ArticleInfo) {
        // The UUID and the article are set together here, so getScheduleUuid matches the article
        // it was stored with.
        this.mScheduleUuid = scheduleUuid
        this.mArticleModel = model
    }

    fun isFileExist(fileName: String): Boolean {
        return FileIO.existLocalFile(fileName)
    }

    companion object {
        const val PHOTO_MAX_WIDTH: Int = 310
        const val PHOTO_MAX_HEIGHT: Int = 550
    }
}
