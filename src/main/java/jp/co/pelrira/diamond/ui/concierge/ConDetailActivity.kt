/*
 * Shows the details of one concierge advertisement and runs a tap-through tutorial overlay on top
 * of them. onCreate reads the article UUID, title and schedule UUID from the bundle stored under
 * "extra_data_key", leaving the screen if any is missing, then stores them in the view model that
 * the presenter also holds. Each onResume calls the presenter's initialize, and the IConDetail
 * callbacks updateView and onErrorOccurred fill the screen or show an alert. The tutorial steps
 * through models taken from the view model one at a time, and a preference flag decides whether it
 * starts automatically and is cleared when the last step has passed.
 */
package jp.co.pelrira.diamond.ui.concierge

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

/**
 * コンシェルジュ広告詳細画面
 *
 */
class ConDetailActivity : BaseActivity(), IConDetail {

    /**
     * These keys are read from the incoming bundle and also reused to build the bundle sent to
     * ConScheduleActivity, so both screens must agree on them.
     */
    companion object {
        /** 広告UUIDキー */
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        /** 広告のタイトル */
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
        /** スケジュールUUIDキー */
        const val PARAM_KEY_SCHEDULE_UUID = "key_schedule_uuid"
    }

    /** ViewModel  */
    private val mViewModel = ConDetailViewModel()

    /** Presenter */
    private val mPresenter: ConDetailPresenter =
            ConDetailPresenter(this, mViewModel)

    /**
     * onCreate.
     *
     * @param savedInstanceState Bundle
     */
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_con_detail)
        // プログレスの回転アニメーション
        val earth = findViewById(R.id.earth_line) as ImageView
        // The spinner starts before the parameters are checked; updateView, onErrorOccurred and
        // showConcierge are the places in this class that hide the progress layout again.
        startRotation(earth)

        // 画面遷移時のパラメータを取得
        val article = intent.getBundleExtra("extra_data_key")
        // When the wrapper bundle is absent, the else branch leaves the screen without wiring any
        // listener or storing any UUID.
        if(article != null) {
            // 広告UUIDの取得
            val articleUuid = article.getString(ConDetailActivity.PARAM_KEY_ARTICLE_UUID) ?: run {
                // 取得してない場合前の画面に戻る
                onBackPressed()
                // The return is needed because onBackPressed does not end onCreate, and the rest
                // of the setup would otherwise run with no UUID.
                return
            }
            // 広告titleの取得
            val articleTitle = intent.getBundleExtra("extra_data_key")?.getString(ConDetailActivity.PARAM_KEY_ARTICLE_TITLE) ?: run {
                // 取得してない場合前の画面に戻る
                onBackPressed()
                return
            }

            // スケジュールUUIDの取得
            val scheduleUuid = intent.getBundleExtra("extra_data_key")?.getString(ConDetailActivity.PARAM_KEY_SCHEDULE_UUID) ?: run {
                // 取得してない場合前の画面に戻る
                onBackPressed()
                return
            }

            val applicationContext = DiaApplication.instance.applicationContext
            val preferenceIO = PreferenceIO(applicationContext)
            // On a first visit the tutorial starts here, before updateUuid stores the UUIDs
            // further down.
            if(preferenceIO.isFirstAdDetailIntroduction == true) {
                // 画面表示と同時にチュートリアルを表示する
                showConcierge()
            }

            // 戻るボタンタップ時のイベント
            val btnBack = findViewById(R.id.btn_back) as ImageButton
            btnBack.setOnSingleClickListener { onBackPressed() }

            // 再表示ボタンタップ時のイベント
            val btnRedisplay = findViewById(R.id.btn_redisplay_concierge) as ImageButton
            btnRedisplay.setOnSingleClickListener { showConcierge() }

            // 鉛筆アイコンタップ時のイベント
            val imgPencil = findViewById(R.id.pencil_icon) as ImageView
            imgPencil.setOnSingleClickListener {
                val bundle = Bundle()
                // The values come from the view model when the icon is tapped, not from the local
                // variables, so they reflect whatever updateUuid last stored.
                bundle.putString(ConDetailActivity.PARAM_KEY_ARTICLE_UUID, mViewModel.articleUuid)
                bundle.putString(ConDetailActivity.PARAM_KEY_SCHEDULE_UUID, mViewModel.scheduleUuid)
                // 系列表示画面へ遷移
                activityTransition(ConScheduleActivity::class.java, bundle)
            }
            // 取得したUUIDを設定
            mViewModel.updateUuid(articleUuid,scheduleUuid,articleTitle)
            // チュートリアル表示をタップしたときに発生させる
            val layoutScene = findViewById(R.id.layout_scene) as RelativeLayout
            // A tap anywhere on the scene layer advances one step, so the whole tutorial is driven
            // by repeated taps on this layout.
            layoutScene.setOnClickListener { nextSceneIntro() }
        } else {
            // 取得してない場合前の画面に戻る
            onBackPressed()
            return
        }
    }

    /**
     * onResume.
     */
    override fun onResume() {
        super.onResume()

        // This runs on every resume, including a return from the schedule screen, so the details
        // are requested again each time the screen comes back to the front.
        this.mPresenter.initialize()
        val btnRedisplay = findViewById(R.id.btn_redisplay_concierge) as ImageButton
        val applicationContext = DiaApplication.instance.applicationContext
        val preferenceIO = PreferenceIO(applicationContext)
        // INVISIBLE hides the button but keeps the space it takes in the layout, so nearby views
        // do not shift.
        btnRedisplay.visibility = if(preferenceIO.isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
    }

    /**
     * コンシェルジュ表示
     */
    private fun showConcierge() {
        // プログレスを消す
        val layoutProgress = findViewById(R.id.layout_progress) as RelativeLayout
        layoutProgress.visibility = View.INVISIBLE
        // The view model's tutorial state is reset here, so the redisplay button restarts the
        // sequence from its first step rather than continuing it.
        mViewModel.initializeConcierge()
        val layoutScene = findViewById(R.id.layout_scene) as RelativeLayout
        layoutScene.visibility = View.VISIBLE
        val parentFrame = findViewById(R.id.tutorial_parent_frame) as RelativeLayout
        parentFrame.visibility = View.VISIBLE
        // 最初のシーンを表示する
        nextSceneIntro()
    }

    /**
     * チュートリアルの次のパターンに進む
     */
    private fun nextSceneIntro() {
        // 次の状態のチュートリアルモデルを取得する
        val model = mViewModel.getConciergeIntroModel()
        // 次の状態のチュートリアルモデルがある場合
        if(model != null) {
            // メッセージなしの場合
            if(model.isMsgEmpty()) {
                // コンシェルジュシーンを非表示に
                val layoutScene = findViewById(R.id.layout_scene) as RelativeLayout
                // Only the children are hidden; layout_scene stays visible and keeps its click
                // listener, so a step with no message still advances on the next tap.
                layoutScene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                // コンシェルジュシーンを表示
                val layoutScene = findViewById(R.id.layout_scene) as RelativeLayout
                layoutScene.changeWholeChildrenVisibility(View.VISIBLE)
                // コンシェルジュ画像とメッセージを設定
                val imgCon = findViewById(R.id.img_concierge) as ImageView
                imgCon.setImageResource(model.getPoseRid())
                val txtMsg = findViewById(R.id.txt_message) as TextView
                txtMsg.text = getString(model.getMsgRid())
            }
            // すべてのくり抜き領域を消す
            val contentsFrame = findViewById(R.id.tutorial_contents_frame) as LinearLayout
            // Every cut-out is hidden before the current step's ones are shown, so highlights from
            // the previous step do not stay on screen.
            contentsFrame.changeWholeChildrenVisibility(View.INVISIBLE)
            // HighLightView(くり抜き対象)がある場合
            val viewIds = model.getHighLightRids()
            if ( viewIds != null ) {
                // くり抜き領域を設定する
                for (viewId in viewIds) {
                    // Each ID returned by getHighLightRids must resolve to a view in this layout;
                    // a missing view makes this cast fail.
                    val view = findViewById(viewId) as View
                    view.visibility = View.VISIBLE
                    // 子も含めてすべて表示する
                    view.changeWholeChildrenVisibility(View.VISIBLE)
                }
            }
        } else {
            // 次の状態のチュートリアルモデルがなければ非表示
            val layoutScene = findViewById(R.id.layout_scene) as RelativeLayout
            // A null model marks the end of the sequence, and both tutorial layers are hidden so
            // the details underneath can be used again.
            layoutScene.visibility = View.INVISIBLE
            val parentFrame = findViewById(R.id.tutorial_parent_frame) as RelativeLayout
            parentFrame.visibility = View.INVISIBLE
            val applicationContext = DiaApplication.instance.applicationContext
            val preferenceIO = PreferenceIO(applicationContext)
            // チュートリアル完了（2度と表示しない）
            preferenceIO.isFirstAdDetailIntroduction = false
        }
    }

    /**
     * Fills every detail cell from the view model and then copies three of the values into the
     * tutorial's own cells.
     */
    override fun updateView() {
        // プログレスを終了する
        val layoutProgress = findViewById(R.id.layout_progress) as RelativeLayout
        layoutProgress.visibility = View.INVISIBLE
        // 広告タイトルの設定
        val title = findViewById(R.id.title_text) as EditText
        title.setText(mViewModel.title)
        // スポット名の設定
        val placeName = findViewById(R.id.place_name_text) as TextView
        placeName.text = mViewModel.getPlaceName()
        // 設置エリアの設定
        val area = findViewById(R.id.cell_area_text) as TextView
        area.text = mViewModel.getArea()
        // 表示開始日の設定
        val startTime = findViewById(R.id.cell_start_text) as TextView
        startTime.text = mViewModel.getStartTime()
        // 表示終了日の設定
        val endTime = findViewById(R.id.cell_end_text) as TextView
        endTime.text = mViewModel.getEndTime()
        // ポイント上限の設定
        val pointLimit = findViewById(R.id.cell_point_limit_text) as TextView
        pointLimit.text = mViewModel.getPointLimit()
        // 消化ポイントの設定
        val consumedPoint = findViewById(R.id.cell_lost_point_text) as TextView
        consumedPoint.text = mViewModel.getConsumedPoint()
        // 広告閲覧数の設定
        val viewCount = findViewById(R.id.cell_ad_seen_text) as TextView
        viewCount.text = mViewModel.getViewCount()
        // URL閲覧回数の表示
        val urlViewCount = findViewById(R.id.cell_url_seen_text) as TextView
        urlViewCount.text = mViewModel.getUrlViewCount()


        // 編集ボタンの表示設定
        val btnEdit  = findViewById(R.id.pencil_icon) as ImageView
        // The edit icon is also the pencil that opens the schedule screen, so hiding it removes
        // that route to ConScheduleActivity.
        btnEdit.visibility = if ( mViewModel.isShowEditButton() ) View.VISIBLE else View.INVISIBLE

        // チュートリアル用に設定

        // 消化ポイントの設定
        val tutorialconsumedPoint = findViewById(R.id.tutorial_cell_lost_point_text) as TextView
        // The tutorial cut-outs show copies of these cells, so they repeat the same view model
        // values to match the cells beneath them.
        tutorialconsumedPoint.text = mViewModel.getConsumedPoint()
        // 広告閲覧数の設定
        val tutorialviewCount = findViewById(R.id.tutorial_cell_ad_seen_text) as TextView
        tutorialviewCount.text = mViewModel.getViewCount()
        // URL閲覧回数の表示
        val tutorialurlViewCount = findViewById(R.id.tutorial_cell_url_seen_text) as TextView
        tutorialurlViewCount.text = mViewModel.getUrlViewCount()
    }

    /**
     * The empty callback means tapping OK only closes the alert, and the user stays on this screen
     * with whatever values were already shown.
     */
    override fun onErrorOccurred(lbl: String, msg: String) {
        // プログレスを消す
        val layoutProgress = findViewById(R.id.layout_progress) as RelativeLayout
        layoutProgress.visibility = View.INVISIBLE
        // ポップアップ表示する（OK押下時は何もしない）
        showOneButtonAlert(lbl, msg,  getString(R.string.LBL_OK),  { })
    }

}
