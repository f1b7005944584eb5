/*
 * Holds the state of an ad entry form (title, URL, front and back photo file names, mode, recovery
 * flag) and checks it before saving, and it also plays a fixed concierge tutorial script step by
 * step. Callers pass raw input through updateInputValue, may normalise the URL with toCorrectUrl,
 * then call registerValidation or updateValidation, which return an ErrorCode. A photo counts as
 * present only after enableFrontPhoto or enableBackPhoto stores its fixed file name. The private
 * cursor currentMsgNum is shared tutorial state: initializeConcierge resets it and each
 * getConciergeIntroModel call advances it.
 */
package jp.co.pelrira.diamond.ui.ad

import android.webkit.URLUtil
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.Article
import jp.co.pelrira.diamond.model.ConciergeExplanationModel

class AdEntryViewModel {

    companion object {
        const val BACK_FILE_NAME: String = "back.png"
        const val FRONT_FILE_NAME: String = "front.png"

        /**
         * Marker URL value that updateInputValue ignores, so the URL already held stays unchanged.
         */
        const val RESPONSE_NO_DATA: String = "n/a"

        /**
         * Script read in order by getConciergeIntroModel. Entries with -1 for both ids carry only
         * a list of view ids, and entries with a null list carry a message only. An entry whose
         * isMsgEmpty is true and isHighLight is false is skipped.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE: List<ConciergeExplanationModel> =
            listOf(
                // -----------------------------------------------------
                // 最初の挨拶
                ConciergeExplanationModel(R.string.TUTO_SAND_2010, R.drawable.concierge_pose_02, null),

                // -----------------------------------------------------
                // タイトルの話
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_title_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2020, R.drawable.concierge_pose_01, listOf(R.id.tutorial_bt_title_frame)),

                // -----------------------------------------------------
                // 画像枠の話
                ConciergeExplanationModel(R.string.TUTO_SAND_2030, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2031, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2032, R.drawable.concierge_pose_02, null),

                // サンドイッチマンのさし表示
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_sandwichman_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2040, R.drawable.concierge_pose_01, listOf(R.id.tutorial_sandwichman_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2041, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2050, R.drawable.concierge_pose_03, listOf(R.id.tutorial_sandwichman_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2051, R.drawable.concierge_pose_03, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2060, R.drawable.concierge_pose_03, listOf(R.id.tutorial_sandwichman_frame)),

                // -----------------------------------------------------
                // url枠の話
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_url_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2070, R.drawable.concierge_pose_04, listOf(R.id.tutorial_bt_url_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2071, R.drawable.concierge_pose_04, null),

                // -----------------------------------------------------
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_play)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2080, R.drawable.concierge_pose_04, listOf(R.id.tutorial_btn_play)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2090, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_save_adData)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2100, R.drawable.concierge_pose_02, listOf(R.id.tutorial_bt_save_adData)),

                // -----------------------------------------------------
                // 最後の挨拶
                ConciergeExplanationModel(R.string.TUTO_SAND_2110, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2111, R.drawable.concierge_pose_01, null)
                )

    }

    enum class EnMode {
        Register,
        Edit
    }

    /**
     * Defaults to Register and is not read anywhere in this class.
     */
    var mode: EnMode = EnMode.Register

    var article: Article? = null

    /**
     * Stays null until enableFrontPhoto runs, because the private setter leaves that method as the
     * only writer here.
     */
    var frontPhotoFileName: String? = null
        private set

    var backPhotoFileName: String? = null
        private set

    var articleTitle: String = ""
        private set

    var articleUrl: String = ""
        private set

    var isRecoveryMode: Boolean =false
        private set

    // Callers read these in getter form.
    @JvmName("articleTitleFn") fun getArticleTitle() = articleTitle
    @JvmName("articleUrlFn") fun getArticleUrl() = articleUrl
    @JvmName("frontPhotoFileNameFn") fun getFrontPhotoFileName() = frontPhotoFileName
    @JvmName("backPhotoFileNameFn") fun getBackPhotoFileName() = backPhotoFileName

    /**
     * Index into LIST_CONCIERGE_INTRO_DEFINE of the next entry to return.
     */
    private var currentMsgNum: Int = 0

    fun enableFrontPhoto() {
        this.frontPhotoFileName = FRONT_FILE_NAME
    }

    fun enableBackPhoto() {
        this.backPhotoFileName = BACK_FILE_NAME
    }

    fun isPreviewEnabled(): Boolean {
        // True when at least one photo is set.
        return !this.frontPhotoFileName.isNullOrEmpty() || !this.backPhotoFileName.isNullOrEmpty()
    }

    /**
     * Shares its name with the property, so calling isRecoveryMode(true) sets the flag rather than
     * reading it.
     */
    fun isRecoveryMode(status: Boolean){
        this.isRecoveryMode = status
    }

    fun updateInputValue(title: String, url: String) {
        this.articleTitle = title

        // The check is an exact, case-sensitive match. "n/a" keeps the earlier URL, while "N/A" or
        // "" replaces it. The title is always overwritten.
        if(url.compareTo(RESPONSE_NO_DATA) != 0) {
            this.articleUrl = url
        }

    }

    /**
     * True only when title, URL and both photo names are all empty.
     */
    fun isNoInputs(): Boolean {
        return this.articleTitle.isEmpty() &&
                this.articleUrl.isEmpty() &&
                (this.frontPhotoFileName.isNullOrEmpty() && this.backPhotoFileName.isNullOrEmpty())
    }

    fun toCorrectUrl() {

        // An empty URL stays empty, so isUrlValid still treats it as optional.
        if(this.articleUrl.isEmpty()) {

            return
        }

        if(this.articleUrl.startsWith(prefix = "http://", ignoreCase = true)) {
            this.articleUrl = this.articleUrl.replace(oldValue = "http://", newValue = "https://", ignoreCase = false)

        } else if(!this.articleUrl.startsWith(prefix = "https://", ignoreCase = true)) {
            this.articleUrl = "https://".plus( this.articleUrl)

        } else {
            // すでにhttps://の時は何もしない
        }

    }

    /**
     * Requires a title and at least one photo, while the URL is optional. Inputs are checked
     * first, so InvalidInputs is returned even when the URL is also bad.
     */
    fun registerValidation(): ErrorCode {

        val inputError: Boolean = this.articleTitle.isEmpty() ||
                                  (this.frontPhotoFileName.isNullOrEmpty() &&
                                          this.backPhotoFileName.isNullOrEmpty())

        if(inputError) {
            return ErrorCode.InvalidInputs
        }

        return isUrlValid()

    }

    /**
     * Applies the same rules and order as registerValidation.
     */
    fun updateValidation(): ErrorCode {

        val inputError: Boolean = this.articleTitle.isEmpty() ||
                (this.frontPhotoFileName.isNullOrEmpty() &&
                        this.backPhotoFileName.isNullOrEmpty())

        if(inputError) {
            return ErrorCode.InvalidInputs
        }

        return isUrlValid()

    }

    private fun isUrlValid(): ErrorCode {

        // An empty URL passes. Otherwise URLUtil.isValidUrl alone decides between None and
        // InvalidUrl.
        if(this.articleUrl.isEmpty()) {
            return ErrorCode.None
        }

        val isValidUrl: Boolean = URLUtil.isValidUrl(this.articleUrl)
        if(isValidUrl) {
            return ErrorCode.None

        } else {
            return ErrorCode.InvalidUrl
        }

    }

    fun initializeConcierge() {
        this.currentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {

        val conciergeIntroModelSize = LIST_CONCIERGE_INTRO_DEFINE.size
        // Once the cursor reaches the end of the list, this returns null, and it keeps returning
        // null until initializeConcierge resets the cursor.
        if(conciergeIntroModelSize <= this.currentMsgNum) {
            return null
        }

        val conciergeIntroModel = LIST_CONCIERGE_INTRO_DEFINE[this.currentMsgNum]
        // The cursor advances before the skip check, so the recursive call moves on to the
        // following entry and ends with null at the end of the list.
        this.currentMsgNum++

        if(conciergeIntroModel.isMsgEmpty() && !conciergeIntroModel.isHighLight()) {

            // 表示するメッセージもなく、ハイライト表示の指示もまとっていない時
            // そういったデータは挿入しないようにするが、もしあったとしてもスルーをする
            return getConciergeIntroModel()
        }

        return conciergeIntroModel

    }

    enum class ErrorCode(val raw: Int) {
        None(0x0000),
        InvalidUrl(0x0004),
        InvalidInputs(0x0008)
    }

    enum class RequestCode(val raw: Int) {
        ImageRequestCodeFront(0x0001),
        ImageRequestCodeBack(0x0002)
    }

}
