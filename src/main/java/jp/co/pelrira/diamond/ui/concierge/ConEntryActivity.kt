/*
 * Runs the concierge ad entry screen, where the user enters a title and URL, picks front and back
 * photos, previews them in an animation and can step through a guided introduction. Typed values
 * go into the shared ConEntryViewModel through updateInputValue, and ConEntryPresenter, built on
 * the same view model, loads, saves and uploads. The presenter reports back through the IConEntry
 * callbacks updateView, onFinishSavePhoto, finishUpload and onErrorOccurred. The full-screen
 * progress overlay shown in onCreate and on save stays up until one of updateView, finishUpload or
 * onErrorOccurred hides it. Saved state and the intent's article UUID must reach the presenter
 * before initialize runs.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import jp.co.pelrira.diamond.ui.common.ConciergeAnimationView
import jp.co.pelrira.diamond.ui.common.IConciergeAnimation
import jp.co.pelrira.diamond.ui.concierge.ConEntryViewModel.RequestCode
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * コンシェルジュ入稿画面
 */
class ConEntryActivity : BaseActivity(), IConEntry {
    /**
     * Created with the activity; the presenter below gets this same instance, so input values and
     * photo file names written here are the ones the presenter saves.
     */
    private val mViewModel = ConEntryViewModel()
    private val mPresenter = ConEntryPresenter(this, mViewModel)

    /**
     * The three keys name entries in savedInstanceState; only the UUID key is also read from the
     * intent's extra bundle.
     */
    companion object {
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
        const val PARAM_KEY_ARTICLE_URL = "key_article_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_con_entry)

        // 地球イメージ回す
        findViewById<ImageView>(R.id.earth_line).run {
            startRotation(this)
        }

        //プログレス表示
        findViewById<RelativeLayout>(R.id.layout_progress).run {
            // Stays visible until the presenter answers through updateView, finishUpload or
            // onErrorOccurred, all of which hide it.
            visibility = View.VISIBLE
        }

        //保存されていた状態を復元する
        if (savedInstanceState != null) {
            //入力していたテキストを復元
            mPresenter.updateArticleUuid(savedInstanceState.getString(PARAM_KEY_ARTICLE_UUID,""))
            // Missing keys fall back to empty strings, so a partial bundle still restores whatever
            // title or URL it holds.
            mViewModel.updateInputValue(
                savedInstanceState.getString(PARAM_KEY_ARTICLE_TITLE,""),
                savedInstanceState.getString(PARAM_KEY_ARTICLE_URL,"")
            )
            //復元中であることを示すフラグを立てる
            mViewModel.isRecoveryMode(true)
        }
        // Read after the saved state, so when both hold a UUID, the intent's value is applied last
        // and replaces the restored one.
        val extraBundle = intent.getBundleExtra("extra_data_key")
        if (extraBundle != null) {
            extraBundle.getString(PARAM_KEY_ARTICLE_UUID)?.let { mPresenter.updateArticleUuid(it) }
        }
        // Runs only after the UUID and restored input are in place, so the presenter starts from
        // them.
        mPresenter.initialize()

        findViewById<ImageButton>(R.id.btn_redisplay_concierge).let { btn ->
            btn.setOnSingleClickListener { showConcierge() }
        }

        //レイアウトのタップで次のシーンへ
        findViewById<RelativeLayout>(R.id.layout_scene).run {
            // Every tap on the scene layer advances the introduction by one step through
            // nextSceneIntro.
            setOnClickListener {
                nextSceneIntro()
            }
        }

        findViewById<ImageView>(R.id.btn_play).run {
            // Set once here from the view model and set again in onFinishSavePhoto and updateView,
            // once photos are known.
            isEnabled = mViewModel.isPreviewEnabled()
            setOnSingleClickListener {
                // The preview view is shown on a white background; the listener set below hides it
                // again when the animation ends or is cancelled.
                this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run{
                    visibility = View.VISIBLE
                }
                this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run {
                    setBackgroundColor(Color.WHITE)
                }

                this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run {
                    setListener(object : IConciergeAnimation {
                        override fun onAnimationEnd() {
                            this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run{
                                visibility = View.INVISIBLE
                            }
                        }
                        override fun onAnimationCancel() {
                            this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run{
                                visibility = View.INVISIBLE
                            }
                        }
                    })
                }
                // Names are added front first, then back, and any side without a photo is skipped;
                // with only a back photo the list holds one name.
                val articlePhotoNames = mutableListOf<String>()
                mViewModel.getFrontPhotoFileName()?.let { frontPhotoName ->
                    articlePhotoNames.add(frontPhotoName)
                }
                mViewModel.getBackPhotoFileName()?.let { backPhotoName ->
                    articlePhotoNames.add(backPhotoName)
                }
                this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run {
                    setArticlePhotos(articlePhotoNames)
                }

                this@ConEntryActivity.findViewById<ConciergeAnimationView>(R.id.view_preview_animation).run {
                    startAnimation()
                }

            }
        }
        findViewById<RelativeLayout>(R.id.con_pic_front_frame).run {
            setOnSingleClickListener {
                // The request code tells onActivityResult which frame the chosen image belongs to.
                this@ConEntryActivity.startActivityForResult(issuePicIntent(), RequestCode.ImageRequestCodeFront.raw)
            }
        }
        findViewById<RelativeLayout>(R.id.con_pic_back_frame).run {
            setOnSingleClickListener {
                this@ConEntryActivity.startActivityForResult(issuePicIntent(), RequestCode.ImageRequestCodeBack.raw)
            }
        }
        // The EditText contents are copied into the view model first, so saveAd works on what is
        // on screen now and not on older values.
        findViewById<ImageView>(R.id.bt_save_adData).run {
            setOnSingleClickListener {
                //プログレス表示
                this@ConEntryActivity.findViewById<RelativeLayout>(R.id.layout_progress).run {
                    visibility = View.VISIBLE
                }
                mViewModel.updateInputValue(
                    this@ConEntryActivity.findViewById<EditText>(R.id.bt_title_text).text.toString(),
                    this@ConEntryActivity.findViewById<EditText>(R.id.bt_url_text).text.toString()
                )
                mPresenter.saveAd()
            }
        }
        findViewById<ImageButton>(R.id.btn_back).run {
            setOnSingleClickListener {
                //入力値をセットする
                mViewModel.updateInputValue(
                    this@ConEntryActivity.findViewById<EditText>(R.id.bt_title_text).text.toString(),
                    this@ConEntryActivity.findViewById<EditText>(R.id.bt_url_text).text.toString()
                )
                // With no input the screen closes at once; otherwise a discard dialog asks first,
                // OK closes it and NO leaves everything as it is.
                if (mViewModel.isNoInputs()) {
                    onBackPressed()
                } else {
                    val receiver = DiaApplication.instance.applicationContext
                    showDoubleButtonAlert(
                        receiver.getString(R.string.LBL_ERROR),
                        receiver.getString(R.string.LBL_INPUTS_DISCARD),
                        getString(R.string.LBL_OK),
                        getString(R.string.LBL_NO),
                        { onBackPressed() },
                        { }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).let { btn ->
            val receiver = DiaApplication.instance.applicationContext
            // Read from preferences on every resume, so a change made on another screen shows when
            // the user comes back.
            btn.visibility = if (PreferenceIO(receiver).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Because the selected photos are cleared here, every path that leaves through onBackPressed
     * clears them: the back button, the discard confirmation and the upload success dialog.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //選択されていた画像ファイルをクリア
        mPresenter.clearSelectedPhotos()
    }

    /**
     * Stores the UUID and the raw field text; onCreate reads these keys back and turns on recovery
     * mode in the view model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAM_KEY_ARTICLE_UUID, mPresenter.articleUuid)
        outState.putString(PARAM_KEY_ARTICLE_TITLE, findViewById<EditText>(R.id.bt_title_text).text.toString())
        outState.putString(PARAM_KEY_ARTICLE_URL, findViewById<EditText>(R.id.bt_url_text).text.toString())
    }

    /**
     * 画像ファイル選択インテント
     */
    private fun issuePicIntent(): Intent {
        // Opens the system document picker limited to openable items whose MIME type is any image.
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or a result without an Intent changes nothing on screen.
        if (resultCode != Activity.RESULT_OK) return
        if (data == null) return

        // If the result carries no URI the let block is skipped silently; otherwise the old bitmap
        // is cleared and a spinner shown until the presenter calls onFinishSavePhoto.
        if (requestCode == RequestCode.ImageRequestCodeFront.raw) {
            try {
                data.data?.let { imageUri ->
                    findViewById<ProgressBar>(R.id.progress_front).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.con_pic_front_main).run {
                        setImageBitmap(null)
                    }
                    mPresenter.savePhoto(imageUri, RequestCode.ImageRequestCodeFront)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onErrorOccurred("", getString(R.string.MSG_INPUT_ERROR))
            }
        } else if (requestCode == RequestCode.ImageRequestCodeBack.raw) {
            try {
                data.data?.let { imageUri ->
                    findViewById<ProgressBar>(R.id.progress_back).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.con_pic_back_main).run {
                        setImageBitmap(null)
                    }
                    mPresenter.savePhoto(imageUri, RequestCode.ImageRequestCodeBack)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onErrorOccurred("", getString(R.string.MSG_INPUT_ERROR))
            }
        }
    }

    /**
     * Copies the current title, URL and photos into the tutorial overlay's own copies of the
     * fields, then shows the first scene.
     */
    private fun showConcierge() {
        findViewById<EditText>(R.id.tutorial_bt_title_text).run {
            setText(mViewModel.getArticleTitle())
        }
        findViewById<EditText>(R.id.tutorial_bt_url_text).run {
            setText(mViewModel.getArticleUrl())
        }
        mViewModel.getFrontPhotoFileName()?.let {
            mPresenter.getFrontBmp()?.let { frontBmp ->
                findViewById<ImageView>(R.id.tutorial_con_pic_front_main).run { setImageBitmap(frontBmp) }
            }
        }
        mViewModel.getBackPhotoFileName()?.let {
            mPresenter.getBackBmp()?.let { backBmp ->
                findViewById<ImageView>(R.id.tutorial_con_pic_back_main).run { setImageBitmap(backBmp) }
            }
        }
        // Called before the first nextSceneIntro below, which reads its scenes from the view
        // model.
        mViewModel.initializeConcierge()

        findViewById<RelativeLayout>(R.id.layout_scene).run {
            visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).run {
            visibility = View.VISIBLE
        }
        nextSceneIntro()
    }
    /**
     * コンシェルジュが発する文言を変更する
     */
    private fun nextSceneIntro() {
        // A null model means there are no scenes left, which falls through to closing the
        // introduction.
        val conModel = mViewModel.getConciergeIntroModel()

        if (conModel != null) {
            // A scene with an empty message hides the concierge and speech text but still applies
            // its highlights below.
            if (conModel.isMsgEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_scene).run {
                    changeWholeChildrenVisibility(View.INVISIBLE)
                }
            } else {
                findViewById<RelativeLayout>(R.id.layout_scene).run {
                    changeWholeChildrenVisibility(View.VISIBLE)
                }
                findViewById<ImageView>(R.id.img_concierge).run {
                    setImageResource(conModel.getPoseRid())
                }
                findViewById<TextView>(R.id.txt_message).run {
                    text = getString(conModel.getMsgRid())
                }
            }
            //ストーリーに応じてハイライトするViewを変更
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).run {
                // Everything in the tutorial overlay is hidden first, so only the views listed for
                // this scene appear; a null list leaves nothing highlighted.
                changeWholeChildrenVisibility(View.INVISIBLE)
            }
            conModel.getHighLightRids()?.forEach {
                findViewById<View>(it).run {
                    visibility = View.VISIBLE
                    changeWholeChildrenVisibility(View.VISIBLE)
                }
            }
            return
        }
        // Reached once the scenes run out: both overlays are hidden and the flag is cleared.
        findViewById<RelativeLayout>(R.id.layout_scene).run { visibility = View.INVISIBLE }
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).run { visibility = View.INVISIBLE }
        //２回目以降は非表示とするためfalseで設定
        val receiver = DiaApplication.instance.applicationContext
        // updateView only starts the introduction while this flag is true, so on later visits it
        // starts only from the redisplay button.
        PreferenceIO(receiver).isFirstConEntryIntroduction = false
    }

    /**
     * Hides the progress overlay and shows a success dialog whose OK closes the screen through
     * onBackPressed.
     */
    override fun finishUpload(articleUuid: String) {
        //プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).run {
            visibility = View.INVISIBLE
        }
        val receiver = DiaApplication.instance.applicationContext
        showOneButtonAlert(
            "",
            receiver.getString(R.string.MSG_AD_CREATE_SUCCESS),
            getString(R.string.LBL_OK)
        ) {
            onBackPressed()
        }
    }

    /**
     * Any request code other than front is handled as the back photo. The bitmap is shown only if
     * the view model now holds a file name and the presenter returns a bitmap.
     */
    override fun onFinishSavePhoto(isFront: RequestCode) {
        if (isFront == RequestCode.ImageRequestCodeFront) {
            findViewById<ProgressBar>(R.id.progress_front).run {
                visibility = View.INVISIBLE
            }
            mViewModel.getFrontPhotoFileName()?.let {
                mPresenter.getFrontBmp()?.let { frontBmp ->
                    findViewById<ImageView>(R.id.con_pic_front_main).run { setImageBitmap(frontBmp) }
                }
            }
        } else {
            findViewById<ProgressBar>(R.id.progress_back).run {
                visibility = View.INVISIBLE
            }
            mViewModel.getBackPhotoFileName()?.let {
                mPresenter.getBackBmp()?.let { backBmp ->
                    findViewById<ImageView>(R.id.con_pic_back_main).run { setImageBitmap(backBmp) }
                }
            }
        }
        // Re-evaluated after every photo save, since a new photo can change whether a preview is
        // possible.
        findViewById<ImageView>(R.id.btn_play).run {
            isEnabled = mViewModel.isPreviewEnabled()
        }
    }

    /**
     * Fills the form from the view model after loading, including restored values, and hides the
     * progress overlay.
     */
    override fun updateView() {
        //プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).run {
            visibility = View.INVISIBLE
        }
        findViewById<EditText>(R.id.bt_title_text).run {
            setText(mViewModel.getArticleTitle())
        }
        findViewById<EditText>(R.id.bt_url_text).run {
            setText(mViewModel.getArticleUrl())
        }
        mViewModel.getFrontPhotoFileName()?.let {
            mPresenter.getFrontBmp()?.let { frontBmp ->
                findViewById<ImageView>(R.id.con_pic_front_main).run { setImageBitmap(frontBmp) }
            }
        }
        mViewModel.getBackPhotoFileName()?.let {
            mPresenter.getBackBmp()?.let { backBmp ->
                findViewById<ImageView>(R.id.con_pic_back_main).run { setImageBitmap(backBmp) }
            }
        }
        findViewById<ImageView>(R.id.btn_play).run {
            isEnabled = mViewModel.isPreviewEnabled()
        }

        //初回のみコンシェルジュの説明を表示
        val receiver = DiaApplication.instance.applicationContext
        // Compared with true explicitly, so the introduction opens on its own only while the flag
        // is exactly true.
        if (PreferenceIO(receiver).isFirstConEntryIntroduction == true) {
            showConcierge()
        }
    }

    /**
     * Hides the progress overlay, shows the message in a one-button dialog and resets the URL
     * field to the view model's value; the title field keeps what was typed.
     */
    override fun onErrorOccurred(title: String, msg: String) {
        //プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).run {
            visibility = View.INVISIBLE
        }
        showOneButtonAlert("$title", "$msg", getString(R.string.LBL_OK)) {
        }
        findViewById<EditText>(R.id.bt_url_text).run {
            setText(mViewModel.getArticleUrl())
        }
    }
}
