/*
 * Holds the input state of an article entry screen (title, URL, front and back photo file names,
 * register or edit mode) and checks it, and also steps through a fixed tutorial script. Input
 * arrives through updateInputValue and the enable-photo methods. toCorrectUrl adjusts the URL's
 * scheme, and either validation method then checks the title and photos before the URL. A separate
 * counter walks the companion's concierge list, and initializeConcierge resets it to the start.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.webkit.URLUtil
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.Article
import jp.co.pelrira.diamond.model.ConciergeExplanationModel

class ConEntryViewModel {
    enum class EnMode { Register, Edit, }

    enum class RequestCode(val raw:Int) {
        ImageRequestCodeFront(1),
        ImageRequestCodeBack(2),
    }

    /**
     * Result of the validation methods; None means every check passed.
     */
    enum class ErrorCode(val raw:Int) {
        None(0),
        InvalidUrl(4),
        InvalidInputs(8),
    }

    // 新規登録か編集か
    var mode: EnMode = EnMode.Register

    var article: Article? = null

    var articleTitle: String = ""
        private set
    var articleUrl: String = ""
        private set
    var frontPhotoFileName: String? = null
        private set
    var backPhotoFileName: String? = null
        private set
    // Callers read these in getter form.
    @JvmName("articleTitleFn") fun getArticleTitle() = articleTitle
    @JvmName("articleUrlFn") fun getArticleUrl() = articleUrl
    @JvmName("frontPhotoFileNameFn") fun getFrontPhotoFileName() = frontPhotoFileName
    @JvmName("backPhotoFileNameFn") fun getBackPhotoFileName() = backPhotoFileName
    private var mIsRecoveryMode = false
    fun isRecoveryMode(): Boolean = mIsRecoveryMode
    /**
     * Sets a fixed name; a photo counts for preview and validation only after its enable method
     * has been called.
     */
    fun enableFrontPhoto() { frontPhotoFileName = FRONT_FILE_NAME }
    fun enableBackPhoto() { backPhotoFileName = BACK_FILE_NAME }
    /**
     * True when at least one photo name is set, so one photo alone enables preview.
     */
    fun isPreviewEnabled(): Boolean = !frontPhotoFileName.isNullOrEmpty() || !backPhotoFileName.isNullOrEmpty()

    /**
     * Overload with the same name as the query; this one sets the recovery flag.
     */
    fun isRecoveryMode(status: Boolean) { mIsRecoveryMode = status }
    /**
     * The title is always replaced, but the URL is kept when the value equals RESPONSE_NO_DATA;
     * e.g. ("A", "n/a") sets the title to "A" and leaves the previous URL.
     */
    fun updateInputValue(title: String, url: String) {
        articleTitle = title
        // Valueに「n/a」という値が格納されていたら何もしない
        if (url.compareTo(RESPONSE_NO_DATA) != 0) {
            articleUrl = url
        }
    }

    /**
     * 入力値がなにもない場合はtrue
     */
    fun isNoInputs(): Boolean {
        // True only when all four values are empty, and a null photo name counts as empty.
        return articleTitle.isEmpty()
                && articleUrl.isEmpty()
                && frontPhotoFileName.isNullOrEmpty() && backPhotoFileName.isNullOrEmpty()
    }

    fun toCorrectUrl() {
        if (articleUrl.isEmpty()) return

        when {
            articleUrl.startsWith("http://", true) -> articleUrl = articleUrl.replace("http://", "https://")
            articleUrl.startsWith("https://", true) -> { }
            else -> articleUrl = "https://$articleUrl"
        }
    }

    /**
     * Register時のEntryの入力値が正しいか
     * @return ErrorCode
     */
    fun registerValidation(): ErrorCode {
        // Needs a non-empty title and at least one photo before the URL is checked; e.g. title "A"
        // with no photos returns InvalidInputs whatever the URL holds.
        val areInputsValid = articleTitle.isNotEmpty() && (!frontPhotoFileName.isNullOrEmpty() || !backPhotoFileName.isNullOrEmpty())
        return if (areInputsValid)  isUrlValid() else ErrorCode.InvalidInputs
    }

    /**
     * Edit時のEntryの入力値が正しいか
     * @return ErrorCode
     */
    fun updateValidation(): ErrorCode {
        // Same rule as registerValidation, so an edit is accepted exactly when a registration
        // would be.
        val areInputsValid = articleTitle.isNotEmpty() && (!frontPhotoFileName.isNullOrEmpty() || !backPhotoFileName.isNullOrEmpty())
        return if (areInputsValid)  isUrlValid() else ErrorCode.InvalidInputs
    }

    private fun isUrlValid(): ErrorCode {
        // An empty URL passes, which makes the URL optional; a non-empty one must satisfy
        // URLUtil.isValidUrl.
        if (articleUrl.isEmpty()) return ErrorCode.None
        return if (URLUtil.isValidUrl(articleUrl)) ErrorCode.None else ErrorCode.InvalidUrl
    }

    companion object {
        const val FRONT_FILE_NAME = "front.png"
        const val BACK_FILE_NAME = "back.png"
        const val RESPONSE_NO_DATA = "n/a"

        // メッセージとポーズが -1 の項目は、指定したビューのハイライトのみを行う
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(

                ConciergeExplanationModel(R.string.TUTO_SAND_2010, R.drawable.concierge_pose_02, null),

                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_title_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2020, R.drawable.concierge_pose_01, listOf(R.id.tutorial_bt_title_frame)),

                ConciergeExplanationModel(R.string.TUTO_SAND_2030, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2031, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_2032, R.drawable.concierge_pose_02, null),

                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_concierge_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2040, R.drawable.concierge_pose_01, listOf(R.id.tutorial_concierge_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2041, R.drawable.concierge_pose_01, null),

                ConciergeExplanationModel(R.string.TUTO_CON_1010, R.drawable.concierge_pose_03, listOf(R.id.tutorial_concierge_frame)),
                ConciergeExplanationModel(R.string.TUTO_CON_1011, R.drawable.concierge_pose_03, null),

                ConciergeExplanationModel(R.string.TUTO_CON_1020, R.drawable.concierge_pose_03, listOf(R.id.tutorial_concierge_frame)),
                ConciergeExplanationModel(R.string.TUTO_CON_1021, R.drawable.concierge_pose_03, null),

                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_url_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2070, R.drawable.concierge_pose_04, listOf(R.id.tutorial_bt_url_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2071, R.drawable.concierge_pose_04, null),

                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_play)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2080, R.drawable.concierge_pose_04, listOf(R.id.tutorial_btn_play)),

                ConciergeExplanationModel(R.string.TUTO_SAND_2090, R.drawable.concierge_pose_02, null),

                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_bt_save_adData)),
                ConciergeExplanationModel(R.string.TUTO_SAND_2100, R.drawable.concierge_pose_02, listOf(R.id.tutorial_bt_save_adData)),

                ConciergeExplanationModel(R.string.TUTO_CON_1030, R.drawable.concierge_pose_01, null)
        )
    }

    /**
     * Index of the next script entry; it advances past every entry, whether returned or skipped.
     */
    private var mCurrentMsgNum = 0
    fun initializeConcierge() { mCurrentMsgNum = 0 }
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // Returns null once the list is used up, and keeps doing so until initializeConcierge
        // resets the index.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) return null
        val model = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // メッセージが空の場合は、次に回す
        return if (model.isMsgEmpty() && !model.isHighLight()) getConciergeIntroModel() else model
    }
}
