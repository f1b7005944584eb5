/*
 * Runs a screen for entering an ad: a title, a URL, front and back photos, an animated preview,
 * save and cancel, plus a step-by-step tutorial overlay. The activity builds one view model and
 * hands it to a presenter, so both work on the same input state. It calls presenter methods for
 * setup, photo saving and upload, and receives results through its IAdEntry overrides, which hide
 * the progress views and refresh the widgets from the view model. onCreate shows the progress
 * overlay, restores saved input, takes the article uuid from the intent and only then calls
 * initialize. Photos go from the document picker through onActivityResult to savePhoto and come
 * back through onFinishSavePhoto.
 */
package jp.co.pelrira.diamond.ui.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.common.ChindonyaAnimationView
import jp.co.pelrira.diamond.ui.common.IChindonyaAnimation
import jp.co.pelrira.diamond.util.PreferenceIO

class AdEntryActivity : BaseActivity(), IAdEntry {

    /**
     * This single instance is shared with the presenter below, so the text copied into it here is
     * what the presenter sees when saving.
     */
    val mViewModel = AdEntryViewModel()

    /**
     * Must stay declared after mViewModel, because property initializers run in declaration order.
     * Moved above it, the presenter would receive an uninitialized view model. It is built during
     * construction, before onCreate has run.
     */
    private val mPresenter = AdEntryPresenter(this, mViewModel)

    companion object {
        // Used as a key both in the saved instance state and inside the intent bundle stored under
        // "extra_data_key".
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"

        // 宣伝入力情報復帰処理に使用するパラメータキー
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
        const val PARAM_KEY_ARTICLE_URL = "key_article_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_entry)

        /*プログレス表示*/
        val earthLine = findViewById<ImageView>(R.id.earth_line)
        // The progress overlay stays visible until updateView, finishUpload or onErrorOccurred
        // sets it INVISIBLE.
        startRotation(earthLine)
        val progress = findViewById<RelativeLayout>(R.id.layout_progress)
        progress.visibility = View.VISIBLE

        // レコード情報復帰処理の場合、保存されていたパラメータを取得する
        if (null != savedInstanceState) {
            // Missing saved values become empty strings rather than null. Recovery mode is flagged
            // only when the activity is being recreated.
            mPresenter.updateArticleUuid(savedInstanceState.getString(PARAM_KEY_ARTICLE_UUID) ?: "")
            mViewModel.updateInputValue(savedInstanceState.getString(PARAM_KEY_ARTICLE_TITLE) ?: "",
                savedInstanceState.getString(PARAM_KEY_ARTICLE_URL) ?: "")
            mViewModel.isRecoveryMode(true)
        }

        // Runs after the saved-state restore, so a uuid in the intent overrides a restored one. A
        // missing bundle or key leaves the uuid unchanged.
        intent.getBundleExtra("extra_data_key")?.let {
            val uuid = it.getString(PARAM_KEY_ARTICLE_UUID)
            uuid?.let {articleUuid ->
                mPresenter.updateArticleUuid(articleUuid)
            }
        }

        //各種初期化
        mPresenter.initialize()

        // チュートリアル起動ボタン押下通知
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener { showConcierge() }

        /* チュートリアル画面押下通知 */
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener { nextSceneIntro() }

        /* 動画プレビューボタン */
        findViewById<ImageView>(R.id.btn_play).isEnabled = mViewModel.isPreviewEnabled()
        // The preview shows the background and the animation view, then hides both again when the
        // animation ends or is cancelled.
        findViewById<ImageView>(R.id.btn_play).setOnSingleClickListener {
            val backgroundPreview = findViewById<ImageView>(R.id.img_background_preview)
            backgroundPreview.visibility = View.VISIBLE
            findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).visibility = View.VISIBLE
            val listener = object: IChindonyaAnimation {
                override fun onAnimationEnd() {
                    findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img_background_preview).visibility = View.INVISIBLE
                }

                override fun onAnimationCancel() {
                    findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img_background_preview).visibility = View.INVISIBLE
                }
            }
            findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).setListener(listener)

            // Holds zero to two names, front first. For example, with only a back photo chosen the
            // list is just [back].
            val photoList: MutableList<String> = mutableListOf()
            mViewModel.getFrontPhotoFileName()?.let {
                photoList.add(it)
            }
            mViewModel.getBackPhotoFileName()?.let {
                photoList.add(it)
            }
            findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).setArticlePhotos(photoList)
            findViewById<ChindonyaAnimationView>(R.id.view_preview_animation).startAnimation()
        }

        // Both photo frames open the same picker, and the request code tells onActivityResult
        // which side the chosen image belongs to.
        findViewById<RelativeLayout>(R.id.sand_pic_front_frame).setOnSingleClickListener {
            // 画像取得処理実行
            val readImageIntent = issuePicIntent()
            startActivityForResult(readImageIntent, AdEntryViewModel.RequestCode.ImageRequestCodeFront.raw)
        }

        findViewById<RelativeLayout>(R.id.sand_pic_back_frame).setOnSingleClickListener {
            // 画像取得処理実行
            val readImageIntent = issuePicIntent()
            startActivityForResult(readImageIntent, AdEntryViewModel.RequestCode.ImageRequestCodeBack.raw)
        }

        // 保存押下通知
        findViewById<ImageView>(R.id.bt_save_adData).setOnSingleClickListener {

            /*プログレス表示*/
            val progress = findViewById<RelativeLayout>(R.id.layout_progress)
            // Shown here and hidden again by finishUpload on success or by onErrorOccurred.
            progress.visibility = View.VISIBLE

            // 入力したEditTextの値を取得して入力値保存処理に引渡
            mViewModel.updateInputValue(findViewById<EditText>(R.id.bt_title_text).text.toString(),
                findViewById<EditText>(R.id.bt_url_text).text.toString())

            // The EditText values are copied into the view model first, so saveAd works on the
            // text currently on screen.
            mPresenter.saveAd()
        }

        // キャンセル押下通知
        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener {

            // 入力したEditTextの値を取得して状態を更新
            mViewModel.updateInputValue(findViewById<EditText>(R.id.bt_title_text).text.toString(),
                findViewById<EditText>(R.id.bt_url_text).text.toString())

            // The fields are copied in before this check, so unsaved typing counts as input. With
            // nothing entered the screen closes at once; otherwise a confirmation dialog appears.
            if (mViewModel.isNoInputs()) {
                // 入力が無いのでそのまま戻る
                onBackPressed()
            } else {
                // 入力がある場合、確認ダイアログを表示して戻るかどうか選択
                val context = DiaApplication.instance.applicationContext
                val title = context.getString(R.string.LBL_ERROR)
                val msg = context.getString(R.string.LBL_INPUTS_DISCARD)
                val btnOK = getString(R.string.LBL_OK)
                val btnNo = getString(R.string.LBL_NO)

                // OK leaves through onBackPressed, which also clears the selected photos; No does
                // nothing and keeps the input.
                showDoubleButtonAlert(title, msg, btnOK, btnNo, { onBackPressed() }, {})
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // チュートリアル起動ボタン設定
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility =
                if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) {
            // The preference is read again on every resume, so a change made on another screen
            // shows up when returning here.
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * super runs first, then the presenter's selected photos are cleared. Every exit path in this
     * class (cancel, confirm dialog, upload success) goes through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mPresenter.clearSelectedPhotos()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 記事Uuid退避
        outState.putString(PARAM_KEY_ARTICLE_UUID, mPresenter.articleUuid)

        // 入力値保管
        outState.putString(PARAM_KEY_ARTICLE_TITLE, findViewById<EditText>(R.id.bt_title_text).text.toString())
        outState.putString(PARAM_KEY_ARTICLE_URL, findViewById<EditText>(R.id.bt_url_text).text.toString())
    }

    /**
     * Builds a system document picker request limited to openable files with an image MIME type.
     */
    private fun issuePicIntent(): Intent {

        // 画像取得時のIntentを生成
        val readImageIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        readImageIntent.addCategory(Intent.CATEGORY_OPENABLE)
        readImageIntent.type = "image/*"

        return readImageIntent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or an empty result returns here without touching the views.
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        if (null == data) {
            return
        }

        // Request codes other than front and back fall through and nothing happens. A null uri
        // inside either branch also does nothing, and the progress bar stays hidden.
        if (AdEntryViewModel.RequestCode.ImageRequestCodeFront.raw == requestCode) { // 表面の写真選択
            try {
                val uri = data.data
                uri?.let {
                    /*プログレス表示*/
                    val progress = findViewById<ProgressBar>(R.id.progress_front)
                    progress.visibility = View.VISIBLE

                    // 表面の画像リセット
                    findViewById<ImageView>(R.id.sand_pic_front_main).setImageBitmap(null)
                    mPresenter.savePhoto(uri, AdEntryViewModel.RequestCode.ImageRequestCodeFront)
                }
            } catch (e: Exception) {
                // Any exception raised by the steps above shows the input-error dialog with an
                // empty title. It goes through onErrorOccurred, which also hides the main overlay
                // and resets the URL field.
                e.printStackTrace()
                // 画像読み取りエラー
                val title = ""
                val text: String = getString(R.string.MSG_INPUT_ERROR)
                onErrorOccurred(title, text)
                return
            }
        } else if (AdEntryViewModel.RequestCode.ImageRequestCodeBack.raw == requestCode) { // 裏面の写真選択

            try {
                val uri = data.data
                uri?.let {
                    /*プログレス表示*/
                    val progress = findViewById<ProgressBar>(R.id.progress_back)
                    progress.visibility = View.VISIBLE

                    // 裏面の画像リセット
                    findViewById<ImageView>(R.id.sand_pic_back_main).setImageBitmap(null)
                    mPresenter.savePhoto(uri, AdEntryViewModel.RequestCode.ImageRequestCodeBack)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 画像読み取りエラー
                val title = ""
                val text: String = getString(R.string.MSG_INPUT_ERROR)
                onErrorOccurred(title, text)
                return
            }
        }
    }

    /**
     * Copies the current title, URL and bitmaps into the tutorial's duplicate widgets. A bitmap is
     * set only when a file name exists and the presenter returns a non-null bitmap. Then it resets
     * the concierge sequence, shows both overlays and shows the first scene.
     */
    private fun showConcierge() {
        findViewById<EditText>(R.id.tutorial_bt_title_text).setText(mViewModel.getArticleTitle())
        findViewById<EditText>(R.id.tutorial_bt_url_text).setText(mViewModel.getArticleUrl())
        if (null != mViewModel.getFrontPhotoFileName()) {
            val frontBmp = mPresenter.getFrontBmp()
            if (null != frontBmp) {
                findViewById<ImageView>(R.id.tutorial_sand_pic_front_main).setImageBitmap(frontBmp)
            }
        }
        if (null != mViewModel.getBackPhotoFileName()) {
            val backBmp = mPresenter.getBackBmp()
            if (null != backBmp) {
                findViewById<ImageView>(R.id.tutorial_sand_pic_back_main).setImageBitmap(backBmp)
            }
        }
        // CONCIERGE
        mViewModel.initializeConcierge()
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        nextSceneIntro()
    }

    /**
     * Each tap on layout_scene calls this again to show the next model. A null model ends the
     * tutorial: both overlays are hidden and the first-introduction flag is cleared, so updateView
     * no longer starts it on its own.
     */
    private fun nextSceneIntro() {
        val model = mViewModel.getConciergeIntroModel()
        if (null != model) {
            // With an empty message only the scene's children are hidden. layout_scene itself
            // keeps its click listener and visibility, so a tap still advances.
            if (model.isMsgEmpty()) {
                // Viewを非表示にする
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                // Viewを表示する
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
                // 情報を設定する
                findViewById<ImageView>(R.id.img_concierge).setImageResource(model.getPoseRid())
                findViewById<TextView>(R.id.txt_message).text = getString(model.getMsgRid())
            }
            // 対象要素以外は非表示にする
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).changeWholeChildrenVisibility(View.INVISIBLE)
            // 該当要素のみ表示状態にする
            model.getHighLightRids()?.forEach {
                findViewById<View>(it).let { view ->
                    // Viewを表示状態にする
                    view.visibility = View.VISIBLE
                    // 子Viewを表示状態にする
                    view.changeWholeChildrenVisibility(View.VISIBLE)
                }
            }
        } else {
            // レイアウト非表示処理
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdEntryIntroduction = false
        }
    }

    /**
     * Runs after a successful upload. The OK button of the success dialog leaves through
     * onBackPressed.
     */
    override fun finishUpload(articleUuid: String) {

        /*プログレス非表示*/
        val progress = findViewById<RelativeLayout>(R.id.layout_progress)
        progress.visibility = View.INVISIBLE

        /*アップロード成功ダイアログ表示*/
        val title = ""
        val context = DiaApplication.instance.applicationContext
        val msg = context.getString(R.string.MSG_AD_CREATE_SUCCESS)
        val btnOk = getString(R.string.LBL_OK)

        this.showOneButtonAlert(title, msg, btnOk) { onBackPressed() }
    }

    /**
     * Despite its name the parameter is a RequestCode. Any value other than ImageRequestCodeFront
     * is handled as the back side.
     */
    override fun onFinishSavePhoto(isFront: AdEntryViewModel.RequestCode) {
        if (isFront == AdEntryViewModel.RequestCode.ImageRequestCodeFront) { // 表面
            // 表側用プログレス非表示
            val progress = findViewById<ProgressBar>(R.id.progress_front)
            progress.visibility = View.INVISIBLE

            // 表面画像セット
            if (null != mViewModel.getFrontPhotoFileName()) {
                val frontBmp = mPresenter.getFrontBmp()
                if (null != frontBmp) {
                    findViewById<ImageView>(R.id.sand_pic_front_main).setImageBitmap(frontBmp)
                }
            }
        } else { // 裏面
            // 裏側用プログレス非表示
            val progress = findViewById<ProgressBar>(R.id.progress_back)
            progress.visibility = View.INVISIBLE

            // 裏面画像セット
            if (null != mViewModel.getBackPhotoFileName()) {
                val backBmp = mPresenter.getBackBmp()
                if (null != backBmp) {
                    findViewById<ImageView>(R.id.sand_pic_back_main).setImageBitmap(backBmp)
                }
            }
        }
        // 動画ボタン活性状態更新
        findViewById<ImageView>(R.id.btn_play).isEnabled = mViewModel.isPreviewEnabled()
    }

    /**
     * Fills the widgets from the view model after the presenter's work, using the same bitmap null
     * checks as showConcierge.
     */
    override fun updateView() {
        /*プログレス非表示*/
        val progress = findViewById<RelativeLayout>(R.id.layout_progress)
        progress.visibility = View.INVISIBLE

        findViewById<EditText>(R.id.bt_title_text).setText(mViewModel.getArticleTitle())
        findViewById<EditText>(R.id.bt_url_text).setText(mViewModel.getArticleUrl())
        if (null != mViewModel.getFrontPhotoFileName()) {
            val frontBmp = mPresenter.getFrontBmp()
            if (null != frontBmp) {
                findViewById<ImageView>(R.id.sand_pic_front_main).setImageBitmap(frontBmp)
            }
        }
        if (null != mViewModel.getBackPhotoFileName()) {
            val backBmp = mPresenter.getBackBmp()
            if (null != backBmp) {
                findViewById<ImageView>(R.id.sand_pic_back_main).setImageBitmap(backBmp)
            }
        }
        // 動画ボタン活性状態更新
        findViewById<ImageView>(R.id.btn_play).isEnabled = mViewModel.isPreviewEnabled()

        // コンシェルジュ表示
        if (true == PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdEntryIntroduction) {
            showConcierge()
        }
    }

    /**
     * Hides the main overlay and shows a one-button dialog whose OK does nothing. The URL field is
     * then reset to the view model's value, while the title field is left as typed.
     */
    override fun onErrorOccurred(title: String, msg: String) {
        /*プログレス非表示*/
        val progress = findViewById<RelativeLayout>(R.id.layout_progress)
        progress.visibility = View.INVISIBLE

        //エラーダイアログ表示
        val btnOK = getString(R.string.LBL_OK)
        this.showOneButtonAlert(title, msg, btnOK) { }

        findViewById<EditText>(R.id.bt_url_text).setText(mViewModel.getArticleUrl())
    }
}
