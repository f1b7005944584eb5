/*
 * Shows a list of items together with point balance and a first-run concierge tutorial drawn as
 * overlays over the list. The presenter is built with this activity as its IAdList view and shares
 * mViewModel with it. The presenter fills the view model and answers through updatePointView,
 * updateSandwichView and onErrorOccurred. On first launch the PreferenceIO flag
 * isFirstAdListIntroduction starts the tutorial instead of a list load. Each tap on layout_scene
 * then moves one step through nextSceneIntro until the view model returns no more steps. The flag
 * is then cleared and the list is loaded.
 */
package jp.co.pelrira.diamond.ui.ad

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
import jp.co.pelrira.diamond.ui.billing.BillingActivity
import jp.co.pelrira.diamond.util.PreferenceIO

class AdListActivity : BaseActivity(), IAdList, AdListViewHolder.ItemClickListener {
    private val mViewModel: AdListViewModel = AdListViewModel()
    /**
     * The presenter receives the same view model instance the activity reads, so whatever it
     * stores there is what the update callbacks render.
     */
    private val mPresenter: AdListPresenter = AdListPresenter(this, mViewModel)
    /**
     * Null until the first updateSandwichView; each list update replaces it with a new adapter
     * rather than changing the old one.
     */
    private var mAdapter: AdListAdapter? = null

    /**
     * Hides the spinner that onResume shows before a list load, so a failed load does not leave it
     * visible; the alert's OK action does nothing.
     */
    override fun onErrorOccurred(msg: String) {
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        showOneButtonAlert("", msg, getString(R.string.LBL_OK)) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_list)

        // 地球イメージ回転
        startRotation(findViewById(R.id.earth_line))
        // The point balance is requested on every creation, whether or not the tutorial runs.
        mPresenter.initializePoint()


        //取材配信数一覧のチュートリアルが初回表示か否か
        if (PreferenceIO(DiaApplication.instance!!.applicationContext).isFirstAdListIntroduction == true) showConcierge()

        // コンシュルジュ表示ボタン
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener { v->
            showConcierge()
        }

        // 新規/エントリー
        findViewById<ImageButton>(R.id.btn_plus).setOnSingleClickListener { v ->
            activityTransition(AdEntryActivity::class.java, true, true)
        }

        // ポイント：購入画面(個数)
        findViewById<ImageButton>(R.id.bt_point).setOnSingleClickListener { v ->
            val bundle: Bundle = Bundle()
            // Passes the same remaining-point string that updatePointView displays.
            bundle.putString("key_remaining_point", mViewModel.getRemainingPoint())
            activityTransition(BillingActivity::class.java, bundle, true, true)
        }

        // 戻る
        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener { v ->
            onBackPressed()
        }

        // コンシュルジュチュートリアル次の画面
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            // Each tap on the overlay advances the tutorial by exactly one step.
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()
        // 取材配信リスト一覧初回か否か
        if (PreferenceIO(DiaApplication.instance!!.applicationContext).isFirstAdListIntroduction == false) {
            // The list is loaded here only once the tutorial flag is false; during the first
            // tutorial, nextSceneIntro loads it after the last step instead. Coming back to this
            // screen reloads the list each time.
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            // 取材配信リスト一覧初期化
            mPresenter.initializeList()
        }
        // コンシュルジュ表示ボタン
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility = if (PreferenceIO(DiaApplication.instance!!.applicationContext).isShowButtonRedisplayConcierge == false) View.INVISIBLE else View.VISIBLE
    }

    // コンシュルジュチュートリアル
    private fun showConcierge() {
        // プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // コンシュルジュ初期化
        mViewModel.initializeConcierge()
        // コンシュルジュレイアウト表示
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        // Both overlay parents must be visible here, because nextSceneIntro only changes the
        // visibility of their children.
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        // コンシュルジュ初期化
        mPresenter.initializeConcierge()
    }

    // コンシュルジュチュートリアル次のChapter
    private fun nextSceneIntro() {
        // A null step means the tutorial is over: the overlays are hidden, the flag is cleared so
        // later onResume calls load the list, and the list is loaded now.
        val introModel: ConciergeExplanationModel = mViewModel.getConciergeIntroModel() ?: run {
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
            PreferenceIO(DiaApplication.instance!!.applicationContext).isFirstAdListIntroduction = false
            mPresenter.initializeList()
            return
        }
        // A step with no message hides every child of the speech layer, leaving only its
        // highlights on screen.
        if (introModel.isMsgEmpty()) {
            // セリフ：非表示
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
        } else {
            // セリフ：表示
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
            // コンシュルジュ・キャラ
            findViewById<ImageView>(R.id.img_concierge).setImageResource(introModel.getPoseRid())
            // セリフ
            findViewById<TextView>(R.id.txt_message).text = getString(introModel.getMsgRid())
        }
        // 補足画像・サークル画像：非表示
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).changeWholeChildrenVisibility(View.INVISIBLE)

        // A null highlight list ends the step with every highlight child hidden. Otherwise each id
        // is looked up as a view, and the view and all its children are shown again, undoing the
        // hide above.
        val highLightRids = introModel.getHighLightRids()
        if (highLightRids == null) return else {
            // 補足画像・サークル画像：表示
            for (rid in highLightRids) {
                val nowRid: View = findViewById<View>(Integer.valueOf(rid))
                nowRid.visibility = View.VISIBLE
                nowRid.changeWholeChildrenVisibility(View.VISIBLE)
            }
        }
    }


    // 取材配信リスト一覧ポイント
    override fun updatePointView() {
        // The same value goes to the normal label and to its copy on the tutorial overlay, so both
        // stay in step.
        findViewById<TextView>(R.id.btn_point_value).text = mViewModel.getRemainingPoint()
        findViewById<TextView>(R.id.tutorial_btn_point_value).text = mViewModel.getRemainingPoint()
    }

    // RecyclerView設定
    private fun refreshRecyclerView(view: RecyclerView) {
        view.adapter = mAdapter
        // Removes at most one existing decoration before adding a new one, so repeated refreshes
        // of the same RecyclerView don't stack offsets. With PADDING 10, each item gets 10 px on
        // every side, so neighbouring items end up 20 px apart.
        view.layoutManager = LinearLayoutManager(DiaApplication.instance!!.applicationContext)
        // ItemDecoration
        if (0 < view.itemDecorationCount) {
            view.removeItemDecorationAt(0)
        }
        view.addItemDecoration(ItemOffsetDecoration(PADDING))
    }

    // 取材配信リスト一覧更新
    override fun updateSandwichView(isShowConcierge: Boolean) {
        // プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // The one adapter is attached to the tutorial list, when that list is in use, and always
        // to the main list, so both show the same rows.
        mAdapter = AdListAdapter(DiaApplication.instance!!.applicationContext, mViewModel.flierListModel, this)
        // 取材配信リスト一覧のチュートリアルが初回表示か否か
        if (PreferenceIO(DiaApplication.instance!!.applicationContext).isFirstAdListIntroduction == true || isShowConcierge) {
            // 取材配信リスト一覧のチュートリアル用 初回・コンシュルジュから
            refreshRecyclerView(findViewById(R.id.tutorial_list_container))
            // コンシュルジュ 次のセリフ
            nextSceneIntro()
        }
        // 取材配信リスト一覧
        refreshRecyclerView(findViewById(R.id.sand_list_container))
    }

    // 取材配信リスト一覧クリック
    override fun onItemClick(view: View, position: Int) {
        // Returns without navigating when no adapter has been built yet.
        val newAdList = mAdapter?.adList?.get(position) ?: return
        val bundle = Bundle()
        bundle.putString("key_article_uuid", newAdList.uuid)
        bundle.putString("key_article_title", newAdList.title)
        activityTransition(AdDistributeActivity::class.java, bundle)
    }

    // ----------------------------<内部クラス>------------------------------
    //AdListAdapterのItem間の余白
    inner class ItemOffsetDecoration(private val mItemOffset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Replaces whatever offsets the superclass set with an equal margin on all four sides.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }


    //--------------------------<定数>---------------------------------------
    companion object {
        // ItemDecorationのpadding
        private const val PADDING = 10
    }
}
