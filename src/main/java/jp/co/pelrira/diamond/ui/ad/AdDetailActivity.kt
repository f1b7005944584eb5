/*
 * Shows an ad article's details and runs a step-by-step concierge tutorial over them. onCreate
 * checks the launch extras, wires the buttons and stores the IDs in AdDetailViewModel, and
 * onResume calls initialize on AdDetailPresenter. The IAdDetail overrides updateView and
 * onErrorOccurred copy the view model's values into the views or show an alert. The tutorial moves
 * on one scene per tap on layout_scene until the view model returns no scene, then records that
 * the introduction is done.
 */
package jp.co.pelrira.diamond.ui.ad

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

class AdDetailActivity : BaseActivity(), IAdDetail{

    companion object {
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        const val PARAM_KEY_SCHEDULE_UUID = "key_schedule_uuid"
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
    }

    /**
     * The view model is created first and passed to the presenter, so the activity and the
     * presenter hold the same instance.
     */
    private val mViewModel = AdDetailViewModel()
    private val mPresenter : AdDetailPresenter = AdDetailPresenter(this, mViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_detail)

        // 地球儀が回る
        val earth: ImageView = findViewById(R.id.earth_line)
        startRotation(earth)

        // All three strings come from the bundle under "extra_data_key". If the bundle or any key
        // is missing, the screen goes back and onCreate returns before any listener is set. Note
        // that bundle here holds the article UUID string.
        val bundle = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_ARTICLE_UUID) ?: kotlin.run {
            onBackPressed()
            return
        }
        val articleTitle = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_ARTICLE_TITLE) ?: kotlin.run {
            onBackPressed()
            return
        }
        val scheduleName = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_SCHEDULE_UUID) ?: kotlin.run {
            onBackPressed()
            return
        }
        // Comparing with true means only an explicit true shows the tutorial automatically.
        // nextSceneIntro sets the flag to false when the last scene ends.
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdDetailIntroduction == true) {
            showConcierge()
        }

        // 戻るボタン
        val btnBack = findViewById<ImageButton>(R.id.btn_back)
        btnBack?.setOnSingleClickListener { onBackPressed() }

        // コンシェルジュ再表示ボタン
        val btnRedisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        btnRedisplayConcierge?.setOnSingleClickListener {
            showConcierge()
        }

        // キャンペーンスケジュール編集へ遷移
        val pencil = findViewById<ImageView>(R.id.pencil_icon)
        pencil?.setOnSingleClickListener {  // イベント二重起動防止
            // Builds the extras with the same key constants this screen reads its own extras with.
            val argBundle = Bundle()
            argBundle.putString(PARAM_KEY_ARTICLE_UUID, mViewModel.getArticleUuid())
            argBundle.putString(PARAM_KEY_SCHEDULE_UUID, mViewModel.getScheduleUuid())
            activityTransition(AdScheduleActivity::class.java, argBundle)
        }

        // 記事idの反映
        mViewModel.updateUuid(bundle, scheduleName, articleTitle)

        // シーンのタップで次のコンシェルジュシーンへ
        val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
        layoutScene.setOnClickListener {
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, not only after onCreate.
        mPresenter.initialize()

        // 再表示ボタンの表示非表示設定
        val btnRedisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        // Read on every resume, so a preference change shows up when the screen returns. INVISIBLE
        // keeps the button's layout space.
        btnRedisplayConcierge.visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
    }

    // コンシェルジュ、チュートリアルの表示
    private fun showConcierge() {
        // The progress layout is hidden, and the view model's concierge state is initialized
        // before nextSceneIntro reads the first scene from it.
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        mViewModel.initializeConcierge()

        // シーン表示
        val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
        layoutScene.visibility = View.VISIBLE

        // コンシェルジュウィンドウ表示
        val parentFrame =  findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
        parentFrame.visibility = View.VISIBLE

        // The first scene is shown at once, and later scenes come from taps on layout_scene.
        nextSceneIntro()
    }

    // チュートリアル次のシーン
    private fun nextSceneIntro() {
        // The model returned here decides this scene, and null ends the tutorial.
        val introModel = mViewModel.getConciergeIntroModel()
        if (introModel == null) {
            // イントロダクション終了
            val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
            layoutScene.visibility = View.INVISIBLE

            // コンシェルジュウィンドウ非表示
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE

            // イントロダクション完了フラグ
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdDetailIntroduction = false
            // Returns so that the highlight steps below never run without a scene.
            return
        }

        // メッセージがなければシーンを非表示にする
        if (introModel.isMsgEmpty()) {
            // A scene without a message hides the concierge image and text. layout_scene itself
            // stays visible, so taps on it still advance.
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
        } else {
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
            // 指定のコンシェルジュのポーズ設定
            findViewById<ImageView>(R.id.img_concierge).setImageResource(introModel.poseRid)

            // 指定のコンシェルジュのメッセージを表示
            val txtMessage = findViewById<TextView>(R.id.txt_message)
            txtMessage.text = getString(introModel.msgRid)
        }

        // Every child of the contents frame is hidden first, so only this scene's highLightRids
        // show. A null list leaves them all hidden.
        findViewById<LinearLayout>(R.id.tutorial_contents_frame).changeWholeChildrenVisibility(View.INVISIBLE)

        // 指定リソースを表示する
        introModel.highLightRids?.forEach {
            // Both the view and all its children are made visible, so a highlighted group appears
            // along with its contents.
            findViewById<View>(it).visibility = View.VISIBLE
            findViewById<View>(it).changeWholeChildrenVisibility(View.VISIBLE)
        }
    }

    // ViewModelから記事情報をUIに反映
    override fun updateView() {
        // The progress layout is hidden once data is applied. The nullable lookups turn any
        // missing view into a no-op.
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE

        findViewById<EditText?>(R.id.title_text)?.setText(mViewModel.getTitle())
        findViewById<TextView?>(R.id.place_name_text)?.text = mViewModel.getPlaceName()
        findViewById<TextView?>(R.id.cell_area_text)?.text = mViewModel.getArea()
        findViewById<TextView?>(R.id.cell_start_text)?.text = mViewModel.getStartTime()
        findViewById<TextView?>(R.id.cell_end_text)?.text = mViewModel.getEndTime()
        findViewById<TextView?>(R.id.cell_point_limit_text)?.text = mViewModel.getPointLimit()
        findViewById<TextView?>(R.id.cell_lost_point_text)?.text = mViewModel.getConsumedPoint()
        findViewById<TextView?>(R.id.cell_ad_seen_text)?.text = mViewModel.getViewCount()
        findViewById<TextView?>(R.id.cell_url_seen_text)?.text = mViewModel.getUrlViewCount()

        // 編集アイコンの表示、非表示設定
        findViewById<ImageView>(R.id.pencil_icon)?.visibility = if (mViewModel.isShowEditButton()) View.VISIBLE else View.INVISIBLE

        // コンシェルジュ解説用の表示データ
        findViewById<TextView?>(R.id.tutorial_cell_lost_point_text)?.text = mViewModel.getConsumedPoint()
        // These carry the same values as the cells above, so the concierge explanation shows the
        // numbers the user sees.
        findViewById<TextView?>(R.id.tutorial_cell_ad_seen_text)?.text = mViewModel.getViewCount()
        findViewById<TextView?>(R.id.tutorial_cell_url_seen_text)?.text = mViewModel.getUrlViewCount()
    }

    override fun onErrorOccurred(lbl: String, msg: String) {
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // Progress is hidden first so a failed load does not leave the loading layout shown. OK
        // runs an empty lambda, so nothing else happens.
        showOneButtonAlert(lbl, msg, getString(R.string.LBL_OK)) { }
    }
}
