/*
 * Shows the schedule entries of one sales article in a list, and runs a step-by-step concierge
 * tutorial over the screen. The article uuid and title come from the intent's bundle, and the
 * screen backs out if either is missing. On every resume the presenter reloads data into the
 * shared ViewModel, then calls back either updateView, which builds the adapter and binds the
 * lists, or onErrorOccurred. The tutorial starts on the first visit, or when the redisplay button
 * is tapped. Each tap on the scene layer then pulls the next step from the ViewModel until it
 * returns null, which clears the first-visit flag and reloads the list.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * The ViewModel is created once and handed to the presenter, so both read and write the same
 * screen state.
 */
class ConDistributeActivity : BaseActivity(), IConDistribute, ConDistributeViewHolder.ItemClickListener {

    /** ViewModel */
    private val mViewModel = ConDistributeViewModel()
    /** Presenter */
    private val mPresenter = ConDistributePresenter(this, mViewModel)
    /** ConDistributeAdapter */
    private var mAdapter: ConDistributeAdapter? = null

    /**
     * オーバーライドOnCreateメソッド
     *
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_con_distribute)

        //アニメーション
        val earthLineView: ImageView = findViewById(R.id.earth_line)
        startRotation(earthLineView)

        // パラメータの取得
        val param = intent.getBundleExtra("extra_data_key")

        // 必須パラメータが存在しない場合は画面遷移失敗として処理
        val articleUuid: String
        val articleTitle: String
        // 物販記事uuidの取得
        articleUuid = param?.getString(PARAM_KEY_ARTICLE_UUID) ?: run {
            onBackPressed()
            return
        }
        // 物販記事タイトルの取得
        articleTitle = param.getString(PARAM_KEY_ARTICLE_TITLE) ?: run {
            onBackPressed()
            return
        }

        val preferenceIO = PreferenceIO(DiaApplication.instance.applicationContext)
        // Comparing with true means only an explicit true starts the tutorial; any other value
        // skips it.
        if (preferenceIO.isFirstConDistributeIntroduction == true) {
            showConcierge()
        }

        val itBack: ImageButton = findViewById(R.id.btn_redisplay_concierge)
        itBack.setOnSingleClickListener {
            showConcierge()
        }
        // 画面情報初期化
        mViewModel.updateArticleUuid(articleUuid, articleTitle)

        val layoutScene: RelativeLayout = findViewById(R.id.layout_scene)
        // Each tap on the scene overlay advances the tutorial by exactly one step.
        layoutScene.setOnClickListener {
            nextSceneIntro()
        }

        // 戻るボタンアクション
        val iBack: ImageButton = findViewById(R.id.btn_back)
        iBack.setOnSingleClickListener {
            onBackPressed()
        }

        // 編集ボタンアクション
        val iPencil: ImageView = findViewById(R.id.pencil_icon)
        iPencil.setOnSingleClickListener {
            // 口上入力画面へ遷移
            val bundle = Bundle().apply {
                putString(PARAM_KEY_ARTICLE_UUID, mViewModel.getArticleUuid())
            }
            activityTransition(ConEntryActivity::class.java, bundle)
        }
        // プラス追加ボタンアクション
        val itPlus: ImageButton = findViewById(R.id.btn_plus)
        itPlus.setOnSingleClickListener {
            // 口上イベント追加/編集画面へ遷移
            val bundle = Bundle().apply {
                putString(PARAM_KEY_ARTICLE_UUID, mViewModel.getArticleUuid())
            }
            activityTransition(ConScheduleActivity::class.java, bundle)
        }
    }

    /**
     * This runs on first display and again on each return from the entry, schedule or detail
     * screens, so the list is reloaded every time. The progress layer stays visible until
     * updateView or onErrorOccurred hides it.
     */
    override fun onResume() {
        super.onResume()

        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.VISIBLE
        mPresenter.initialize()

        val itRedisplay: ImageButton = findViewById(R.id.btn_redisplay_concierge)
        // INVISIBLE rather than GONE keeps the button's layout space when it is hidden.
        itRedisplay.visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Resets the tutorial steps in the ViewModel and shows both overlay layers, then asks the
     * presenter to prepare the tutorial data.
     */
    private fun showConcierge() {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE
        mViewModel.initializeConcierge()

        val layoutScene: RelativeLayout = findViewById(R.id.layout_scene)
        layoutScene.visibility = View.VISIBLE

        val layout: RelativeLayout = findViewById(R.id.tutorial_parent_frame)
        layout.visibility = View.VISIBLE

        mPresenter.initializeConcierge()

    }
    /**
     * 画面チュートリアル説明
     */
    private fun nextSceneIntro() {
        // A null item is treated as the end of the tutorial and takes the else branch below.
        val item: ConciergeExplanationModel? = mViewModel.getConciergeIntroModel()

        if (item != null) {
            // A step with no message hides the concierge image and text, so that only the
            // highlighted components remain.
            if (item.isMsgEmpty) {
                val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
                layoutScene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                // 画面の音声口上表示設定
                val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
                layoutScene.changeWholeChildrenVisibility(View.VISIBLE)

                val imgConcierge = findViewById<ImageView>(R.id.img_concierge)
                imgConcierge.setImageResource(item.poseRid)

                val txtMessage: TextView = findViewById(R.id.txt_message)
                txtMessage.text = getString(item.msgRid)
            }

            // 画面のボタンコンポーネントやリスト表示設定
            val layout = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            // Every child of the tutorial frame is hidden first, and the current step's highlights
            // are then re-shown, so the previous step's highlight does not linger.
            layout.changeWholeChildrenVisibility(View.INVISIBLE)

            // ハイライト対象のコンポーネントを表示
            if (item.isHighLight) {
            val highLightRids = item.highLightRids
            if (highLightRids != null) {
                for (highLightRid in highLightRids) {
                    val component = findViewById<View>(highLightRid)
                    component.visibility = View.VISIBLE
                    // Both the component and its children are set visible because the frame-wide
                    // call above made them invisible.
                    component.changeWholeChildrenVisibility(View.VISIBLE)
                }
            }
        }

        } else {
            /// 口上非表示
            val layoutScene = findViewById<RelativeLayout>(R.id.layout_scene)
            layoutScene.visibility = View.INVISIBLE

            val layout = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            layout.visibility = View.INVISIBLE

            // Clearing the flag stops onCreate and updateView from restarting the tutorial on
            // later visits.
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstConDistributeIntroduction = false

            val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
            layoutProgress.visibility = View.VISIBLE
            // After the tutorial the normal list is loaded, in the same way as in onResume.
            mPresenter.initialize()
        }

    }
    /**
     * RecyclerViewリフレッシュ
     *
     * @param recyclerView RecyclerView
     */
    private fun refreshRecyclerView(recyclerView: RecyclerView?) {
        // リサイクルビュー更新処理
        recyclerView!!.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(DiaApplication.instance.applicationContext)
        // ItemDecorationのリセット
        if (recyclerView.itemDecorationCount > 0) {
            // Only index 0 is removed, which keeps repeated refreshes from stacking offsets as
            // long as this method is the only place that adds a decoration.
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(ItemOffsetDecoration(10))
    }

    /**
     * viewの更新処理
     */
    override fun updateView(isShowConcierge: Boolean) {
        // 進捗ダイアログの停止
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // タイトルの更新
        val titleText:TextView = findViewById(R.id.title_text)
        // The title is shown both in the normal header and in the tutorial overlay's header.
        titleText.text = mViewModel.getArticleTitle()
        val tutorialTitleText:TextView = findViewById(R.id.tutorial_title_text)
        tutorialTitleText.text = mViewModel.getArticleTitle()
        // アダプタ―の生成
        mAdapter = ConDistributeAdapter(
            DiaApplication.instance.applicationContext!!,
            mViewModel.getScheduleList()!!, this)
        // リサイクルビューの更新
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstConDistributeIntroduction == true || isShowConcierge) {
            // The tutorial copy of the list is filled only while the tutorial is active, either on
            // the first visit or when the caller passes isShowConcierge. nextSceneIntro then shows
            // the next step over it.
            val tutorialList = findViewById<RecyclerView>(R.id.tutorial_list_container)
            refreshRecyclerView(tutorialList)
            nextSceneIntro()
        }
        val list = findViewById<RecyclerView>(R.id.con_distribute_container)
        // The main list gets the same adapter instance as the tutorial list.
        refreshRecyclerView(list)
    }

    /**
     * エラー発生処理
     */
    override fun onErrorOccurred(msg: String) {
        // 進捗ダイアログの停止
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // エラーダイアログの表示
        showOneButtonAlert(
            "",
            msg,
            getString(R.string.LBL_OK)
        ) {}
    }

    /**
     * Itemアイテムのクリックイベント
     *
     * @param view     タップしたView
     * @param position Viewを配置している行のindex
     */
    override fun onItemClick(view: View, position: Int) {
        // 口上イベント詳細画面へ遷移
        val bundle = Bundle().apply {
            putString(PARAM_KEY_ARTICLE_UUID, mViewModel.getArticleUuid())
            // The position indexes the ViewModel's schedule list, which is the same list the
            // adapter was built from, so row order matches.
            putString("key_schedule_uuid", mViewModel.getScheduleUuid(position))
            putString(PARAM_KEY_ARTICLE_TITLE, mViewModel.getArticleTitle())
        }
        activityTransition(ConDetailActivity::class.java, bundle)
    }

    /**
     * コンパニオンオブジェクト
     */
    companion object {

        /** 物販記事識別uuidパラメータキー */
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        /** 物販記事タイトルパラメータキー */
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
    }

    /**
     * Adds mItemOffset pixels on all four sides of every item. With 10, neighbouring rows end up
     * 20 px apart.
     */
    inner class ItemOffsetDecoration(private val mItemOffset: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Kotlin indexed assignment on Rect calls set(left, top, right, bottom), so all four
            // sides receive the same value.
            outRect[mItemOffset, mItemOffset, mItemOffset] = mItemOffset
        }
    }

}
