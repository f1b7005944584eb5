/*
 * Shows the schedule list for one ad article, identified by a uuid and title passed in at launch,
 * and on a first visit walks the user through a concierge tutorial before loading data. A
 * preference flag picks the path: true makes onCreate run showConcierge, while false makes
 * onResume show a progress overlay and call the presenter's initialize. The presenter shares
 * mViewModel with the activity and reports back through IAdDistribute: updateView fills the titles
 * and lists from the view model, and onErrorOccurred shows an alert. Each tap on the scene layer
 * advances the tutorial through nextSceneIntro until the view model returns no more steps; that
 * last tap clears the flag and starts the load. Row taps, the edit button and the plus button open
 * other activities, passing the article uuid in a Bundle.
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
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * Serves both as the view the presenter reports to and as the row-click target the adapter calls
 * back.
 */
class AdDistributeActivity : BaseActivity(), IAdDistribute, AdDistributeViewHolder.ItemClickListener {
    companion object {
        /** 広告IDリスト画面起動時の.articleUuidを取得するためのキー */
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"

        /** 広告IDリスト画面起動時の.articleTitleを取得するためのキー */
        const val PARAM_KEY_ARTICLE_TITLE = "key_article_title"
    }

    /**
     * A new adapter is built on every updateView, and the tutorial list and the main list share
     * that one instance.
     */
    private var mAdapter: AdDistributeAdapter? = null
    private val mViewModel = AdDistributeViewModel()
    /**
     * Built with this activity and the same view model instance, so the presenter and the activity
     * work on one view model.
     */
    private val mPresenter = AdDistributePresenter(this, mViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_distribute)

        val earthLineImageView: ImageView = findViewById(R.id.earth_line)
        startRotation(earthLineImageView)

        // Both values must sit inside a nested Bundle under this key, not as direct intent extras.
        val intentBundleData: Bundle? = intent.getBundleExtra("extra_data_key")

        //uuidが引き継がれていない場合は一つ前に強制的に戻す。
        val adUuid = intentBundleData?.getString(PARAM_KEY_ARTICLE_UUID)
        if (adUuid == null) {
            onBackPressed()
            return
        }

        val articleTitle = intentBundleData.getString(PARAM_KEY_ARTICLE_TITLE)
        // The title is required as well, because it fills both title bars and is forwarded to the
        // detail screen; without it the screen closes the same way.
        if (articleTitle == null) {
            onBackPressed()
            return
        }

        // Initialize Redisplay button
        val prefs = PreferenceIO(DiaApplication.instance.applicationContext)
        // Only an exact true starts the tutorial here. For the other case, loading happens in
        // onResume, which also runs right after onCreate.
        if (prefs.isFirstAdDistributeIntroduction == true) {
            showConcierge()
        }

        val mBtnConcierge =
            findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        mBtnConcierge.setOnSingleClickListener {
            showConcierge()
        }

        // Stored before any button or row can be tapped, so their handlers can read articleUuid
        // and articleTitle from the view model.
        mViewModel.updateArticleUuid(adUuid, articleTitle)

        val mLayoutScene: RelativeLayout = findViewById(R.id.layout_scene)
        // Each tap on the tutorial overlay advances one step.
        mLayoutScene.setOnClickListener {
            nextSceneIntro()
        }

        // 戻るボタン
        val backButton: ImageButton = findViewById(R.id.btn_back)
        backButton.setOnSingleClickListener {
            onBackPressed()
        }

        // 編集ボタン
        val editButton: ImageView = findViewById(R.id.pencil_icon)
        editButton.setOnSingleClickListener {
            val bundle = Bundle()
            // This literal key has the same value as PARAM_KEY_ARTICLE_UUID.
            bundle.putString("key_article_uuid", mViewModel.articleUuid)
            activityTransition(AdEntryActivity::class.java, bundle)
        }

        // +ボタン
        val addButton: ImageButton = findViewById(R.id.btn_plus)
        addButton.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("key_article_uuid", mViewModel.articleUuid)
            activityTransition(AdScheduleActivity::class.java, bundle)
        }
    }

    override fun onResume() {
        super.onResume()

        val prefs = PreferenceIO(DiaApplication.instance.applicationContext)
        // The flag is compared with false, so no load starts here while the tutorial is pending or
        // the flag is unset; in that case the tutorial's last step starts the load. onResume runs
        // on every return to this screen, so the list is also reloaded after coming back from the
        // edit, schedule or detail screens.
        if (prefs.isFirstAdDistributeIntroduction == false) {
            val progressLayout = findViewById<RelativeLayout>(R.id.layout_progress)
            progressLayout.visibility = View.VISIBLE
            mPresenter.initialize()
        }

        val btnConcierge =
            findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        btnConcierge.visibility = if (prefs.isShowButtonRedisplayConcierge) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * チュートリアルを表示します。
     */
    private fun showConcierge() {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE

        // Called before every tutorial run, including runs started by the redisplay button, and
        // ahead of the presenter's initializeConcierge.
        mViewModel.initializeConcierge()
        val mLayoutScene: RelativeLayout = findViewById(R.id.layout_scene)
        mLayoutScene.visibility = View.VISIBLE

        val mTutorialFrame = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
        mTutorialFrame.visibility = View.VISIBLE

        mPresenter.initializeConcierge()
    }

    /**
     * 次のチュートリアルを表示します。
     */
    private fun nextSceneIntro() {
        // A null model ends the tutorial in the else branch below.
        val introModel = mViewModel.getConciergeIntroModel()
        if (introModel != null) {
            // Displaying the next Scene + concierge
            if (introModel.isMsgEmpty()) {
                val mLayoutScene: RelativeLayout = findViewById(R.id.layout_scene)
                mLayoutScene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                val mLayoutScene: RelativeLayout = findViewById(R.id.layout_scene)
                mLayoutScene.changeWholeChildrenVisibility(View.VISIBLE)
                val conciergeIcon = findViewById<ImageView>(R.id.img_concierge)
                conciergeIcon.setImageResource(introModel.poseRid)
                val conciergeMsg: TextView = findViewById(R.id.txt_message)
                conciergeMsg.text = getString(introModel.msgRid)
            }
            // tutorial_parent_frameの子はすべて無表示にする（タイトル含む）
            val tutorialFrame: RelativeLayout = findViewById(R.id.tutorial_parent_frame)
            // Every child is hidden first and then only this step's highlight targets are shown,
            // so targets from the previous step do not stay visible.
            tutorialFrame.changeWholeChildrenVisibility(View.INVISIBLE)
            // highLightするViewは再表示させる
            if (introModel.isHighLight()) {
                val highLightRids = introModel.highLightRids
                if (highLightRids != null) {
                    for (id in highLightRids) {
                        val targetView = findViewById<View>(id)
                        targetView.visibility = View.VISIBLE
                        // The children are shown too, because the earlier hide pass may have
                        // reached them through a parent.
                        targetView.changeWholeChildrenVisibility(View.VISIBLE)
                    }
                }
            }
        } else {
            // Removing the next Scene + concierge
            val mLayoutScene: RelativeLayout = findViewById(R.id.layout_scene)
            mLayoutScene.visibility = View.INVISIBLE

            val mTutorialFrame = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            mTutorialFrame.visibility = View.INVISIBLE

            // Saving the parameters
            val prefs = PreferenceIO(DiaApplication.instance.applicationContext)
            // The flag is cleared only after the last step, so leaving the screen mid-tutorial
            // shows the tutorial again on the next launch.
            prefs.isFirstAdDistributeIntroduction = false

            // Fetching the data and reloading the screen
            val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
            layoutProgress.visibility = View.VISIBLE
            // This is the same load that onResume starts when the flag is already false.
            mPresenter.initialize()
        }
    }

    /**
     * Rebuilds the adapter from the view model's scheduleList on every call instead of updating
     * the old one.
     */
    override fun updateView(isShowConcierge: Boolean) {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE

        val tvTitle = findViewById<TextView>(R.id.title_text)
        tvTitle.text = mViewModel.articleTitle

        val tvTutorialTitle = findViewById<TextView>(R.id.tutorial_title_text)
        tvTutorialTitle.text = mViewModel.articleTitle

        // adapter
        mAdapter = AdDistributeAdapter(
            DiaApplication.instance.applicationContext,
            mViewModel.scheduleList,
            this
        )

        val prefs = PreferenceIO(DiaApplication.instance.applicationContext)

        // The tutorial list gets the shared adapter and the tutorial advances one step when the
        // introduction is still pending or the caller asks for the concierge. The main list is
        // rebound in every case.
        if (prefs.isFirstAdDistributeIntroduction == true) {
            val tmpRecyclerView: RecyclerView = findViewById(R.id.tutorial_list_container)
            refreshRecyclerView(tmpRecyclerView)
            nextSceneIntro()
        } else {
            if (isShowConcierge) {
                val tmpRecyclerView: RecyclerView = findViewById(R.id.tutorial_list_container)
                refreshRecyclerView(tmpRecyclerView)
                nextSceneIntro()
            }
        }

        val recyclerView: RecyclerView = findViewById(R.id.sand_distribute_container)
        refreshRecyclerView(recyclerView)
    }

    private fun refreshRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(DiaApplication.instance.applicationContext)

        // item decoration
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        // 10 px on each side: adjacent rows end up 20 px apart, and the list gets a 10 px margin.
        recyclerView.addItemDecoration(ItemOffsetDecoration(10))
    }

    override fun onErrorOccurred(msg: String) {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE

        // The empty title and the no-op callback mean the alert only reports the message, and the
        // screen stays as it is with the overlay hidden.
        showOneButtonAlert(
            "",
            msg,
            getString(R.string.LBL_OK)
        ) {

        }
    }

    /**
     * AdDistributeViewHolderのインターフェイス
     * onItemClickをoverride
     */
    override fun onItemClick(view: View, position: Int) {
        // The position comes from the adapter at tap time and selects the schedule uuid from the
        // view model; the article uuid and title go along with it.
        val bundle = Bundle()
        bundle.putString("key_article_uuid", mViewModel.articleUuid)
        bundle.putString("key_schedule_uuid", mViewModel.getScheduleUuid(position))
        bundle.putString("key_article_title", mViewModel.articleTitle)
        activityTransition(AdDetailActivity::class.java, bundle)
    }

    /**
     * リストのアイテムの間隔を調整するクラス
     */
    inner class ItemOffsetDecoration(private val mItemOffset: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Overwrites the zero offsets set by super, giving every row equal padding on all four
            // sides.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }
}
