/*
 * Holds the article, schedule and photo data for the flyer screen, and turns each photo UUID into
 * a page model that points at its local file. Callers fill it through setPhotoList and
 * updateArticleInfo before reading pages or UUIDs, and unset values stay empty strings or empty
 * lists.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.util.FileIO

class FlyerViewModel {
    private var mArticleTitle: String = ""
    val articleUrl: String
        get() {
            return mArticleUrl
        }
    private var mArticleUrl: String = ""
    val articleUuid: String
        get() {
            return mArticleUuid
        }
    private var mArticleUuid: String = ""
    val scheduleUuid: String
        get() {
            return mScheduleUuid
        }
    private var mScheduleUuid: String = ""
    val articlePhotoList: List<String>
        get() {
            return mArticlePhotoList
        }
    private var mArticlePhotoList: List<String> = mutableListOf()
    val listFlyerPageModel: List<FlyerPageModel>
        get() {
            return mListFlyerPageModel
        }
    private val mListFlyerPageModel = mutableListOf<FlyerPageModel>()

    fun setPhotoList(photoList: List<String>) {
        mArticlePhotoList = photoList
    }

    fun updateArticleInfo(title: String, url: String, articleUuid: String, scheduleUuid: String) {
        mArticleTitle = title
        mArticleUrl = url
        mArticleUuid = articleUuid
        mScheduleUuid = scheduleUuid
    }

    /**
     * Appends one FlyerPageModel per photo UUID, in list order, without clearing earlier pages, so
     * a second call adds every page again.
     */
    fun instantiateFlyerPageModel() {
        for (uuid in mArticlePhotoList) {
            mListFlyerPageModel.add(FlyerPageModel(FileIO.buildLocalFile(uuid).path))
        }
    }
}
