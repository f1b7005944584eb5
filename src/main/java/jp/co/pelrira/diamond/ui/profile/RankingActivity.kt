/*
 * Shows a tabbed ranking screen whose data comes from a presenter and view model, plus a concierge
 * tutorial overlay drawn over a second, separate tutorial pager. The presenter is given this
 * activity as its IRanking listener and calls back into updateView and
 * updateNationalFlagAndRankingData. updateView builds the pagers and, on the first visit, starts
 * the tutorial. Each tap on the scene layer steps the view model's concierge sequence through
 * nextSceneIntro until it returns null. That null hides the overlay and clears the first-visit
 * preference.
 */
package jp.co.pelrira.diamond.ui.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Works as the view side of RankingPresenter: the presenter drives the updates and the activity
 * only rebuilds pagers, tabs and flags.
 */
class RankingActivity : BaseActivity(), IRanking{
    private val mViewModel: RankingViewModel = RankingViewModel()
    /**
     * The presenter and the activity share the same view model instance, so tab size, current tab
     * and concierge progress agree on both sides.
     */
    private val mPresenter: RankingPresenter =
        RankingPresenter(
            listener = this,
            viewModel = mViewModel
        )
    /**
     * Stays null until setupViewPager runs, so the safe calls in updateNationalFlagAndRankingData
     * do nothing before the first updateView.
     */
    private var mPagerAdapter: RankingTabPagerAdapter? = null
    /**
     * Built only when the first-visit tutorial flag is set, and read by refreshRecyclerView for
     * the tutorial pager.
     */
    private var mTutorialPagerAdapter: RankingTabPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)

        startRotation(findViewById(R.id.earth_line))
        // The progress layer covers the screen until updateView hides it after the presenter's
        // initial load.
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
        mPresenter.initialize()

        //左側クリックイベント
        findViewById<RelativeLayout>(R.id.ranking_mic_left).setOnSingleClickListener {
            // Shows the progress layer before the presenter switches the displayed country one
            // step to the left.
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            mPresenter.moveDisplayCountry(RankingViewModel.MoveDirection.Left)
        }

        //右側クリックイベント
        findViewById<RelativeLayout>(R.id.ranking_mic_right).setOnSingleClickListener {
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            mPresenter.moveDisplayCountry(RankingViewModel.MoveDirection.Right)
        }

        //戻るボタンクリックイベント
        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener {
            onBackPressed()
        }

        //コンシェルジュ再表示ボタンクリック
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }

        //レイヤーTUTORIALクリックイベント
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()

        // Read again on every resume so the button follows the saved preference; INVISIBLE keeps
        // its layout space.
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility =
            if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge)
                View.VISIBLE
            else
                View.INVISIBLE
    }

    /**
     * タブアイコンのView取得
     */
    private fun enlargeTabIcon(index: Int): View {
        // Maps a tab position to its custom tab layout; any index that matches no EnTabName entry
        // falls back to the move tab layout.
        return when (index) {
            RankingViewModel.EnTabName.TabMove.index ->
                View.inflate(
                    DiaApplication.instance.applicationContext,
                    R.layout.view_tab_move,
                    null
                )

            RankingViewModel.EnTabName.TabUnpan.index ->
                View.inflate(
                    DiaApplication.instance.applicationContext,
                    R.layout.view_tab_unpan,
                    null
                )

            RankingViewModel.EnTabName.TabRescue.index ->
                View.inflate(
                    DiaApplication.instance.applicationContext,
                    R.layout.view_tab_rescue,
                    null
                )

            RankingViewModel.EnTabName.TabPhotoIine.index ->
                View.inflate(
                    DiaApplication.instance.applicationContext,
                    R.layout.view_tab_photo_iine,
                    null
                )

            else ->
                View.inflate(
                    DiaApplication.instance.applicationContext,
                    R.layout.view_tab_move,
                    null
                )
        }
    }

    /**
     * コンシェルジュのチュトリアル表示開始
     */
    private fun showConcierge() {
        // The sequence is reset first so that nextSceneIntro starts from the first scene, even
        // when the tutorial is shown again from the redisplay button.
        mViewModel.initializeConcierge()
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        nextSceneIntro()
    }

    /**
     * コンシェルジュのチュトリアル表示
     */
    private fun nextSceneIntro() {
        // A null model means the sequence has ended, so both overlay layers are hidden.
        when (val model = mViewModel.getConciergeIntroModel()) {
            null -> {
                findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE

                //次回より不要にしているので、preferenceにそのことを伝える
                PreferenceIO(DiaApplication.instance.applicationContext).isFirstRankingIntroduction = false
            }
            else -> {
                // For a scene with no message, every child of the scene layer is hidden, but the
                // layer itself stays visible and keeps taking taps.
                if (model.isMsgEmpty)
                    changeWholeChildrenVisibility(findViewById(R.id.layout_scene), View.INVISIBLE)
                else {
                    changeWholeChildrenVisibility(findViewById(R.id.layout_scene), View.VISIBLE)
                    findViewById<ImageView>(R.id.img_concierge).setImageResource(model.poseRid)
                    findViewById<TextView>(R.id.txt_message).text = getString(model.msgRid)
                }

                // All tutorial children are hidden first, then only the body frame and this
                // scene's highlighted views are shown again.
                changeWholeChildrenVisibility(
                    findViewById(R.id.tutorial_parent_frame),
                    View.INVISIBLE
                )
                findViewById<RelativeLayout>(R.id.tutorial_ranking_body_frame).visibility =
                    View.VISIBLE

                // Each element is a view id, except after the tab frame id, where the next element
                // is a page index. For example, [tutorial_ranking_tab_frame, 2] shows the tab bar,
                // selects page 2 and returns, so no later element is read as a view id.
                model.highLightRids?.forEachIndexed { index, i ->
                    if (i == R.id.tutorial_ranking_tab_frame) {
                        findViewById<TabLayout>(R.id.tutorial_ranking_tab_frame).visibility =
                            View.VISIBLE

                        // タブの次の要素は表示するページ番号
                        with(findViewById<ViewPager>(R.id.tutorial_ranking_container)) {
                            currentItem = model.highLightRids!![index + 1]
                        }

                        activateTutorialTabPager()
                        return
                    }

                    // Any other id is shown together with all of its children.
                    val view = findViewById<View>(i)
                    view.visibility = View.VISIBLE
                    changeWholeChildrenVisibility(view, View.VISIBLE)
                }
            }
        }
    }

    /**
     * 表示更新
     */
    override fun updateView() {
        // Hides the progress layer, rebuilds the pagers and clears the presenter's button flag.
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        setupViewPager()
        mPresenter.isPushedButtonToGetRanking = false
    }

    /**
     * 国旗＆ランキングデータ更新
     */
    override fun updateNationalFlagAndRankingData(isDomestic: Boolean, countryCode: String) {
        // The flag resource is resolved before the coroutine runs; the pager and flag image are
        // then updated on the main dispatcher.
        val countryResID = mViewModel.getCountryResID(isDomestic, countryCode)

        GlobalScope.launch(Dispatchers.Main) {
            // Removes the pages before refresh so the adapter builds them again for the new
            // country, and the tabs are then linked again.
            mPagerAdapter?.destroyAllItem(findViewById(R.id.ranking_container))
            mPagerAdapter?.refresh()
            activateTabPager()
            findViewById<ImageView>(R.id.ranking_mic_world).setImageResource(countryResID)
        }
    }

    private fun setupViewPager() {
        // Resets to the move tab each time the pager is rebuilt.
        mViewModel.currentTab = RankingViewModel.EnTabName.TabMove

        mPagerAdapter =
            RankingTabPagerAdapter(
                fm = supportFragmentManager,
                viewModel = mViewModel,
                tabSize = mViewModel.tabSize
            )
        refreshRecyclerView(findViewById(R.id.ranking_container))

        //初回チュートリアル表示チェック
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstRankingIntroduction == true) {
            mTutorialPagerAdapter =
                RankingTabPagerAdapter(
                    fm = supportFragmentManager,
                    viewModel = mViewModel,
                    tabSize = mViewModel.tabSize
                )
            refreshRecyclerView(findViewById(R.id.tutorial_ranking_container))
            showConcierge()
        }
    }

    private fun refreshRecyclerView(view: ViewPager) {
        // The main pager is found by comparing it with the ranking_container view; any other pager
        // gets the tutorial adapter and tab bar.
        if (view == findViewById<ViewPager>(R.id.ranking_container)){
            view.adapter = mPagerAdapter
            activateTabPager()
        }else {
            view.adapter = mTutorialPagerAdapter
            activateTutorialTabPager()
        }

        // The registered listener has an empty body, so page changes trigger nothing here.
        view.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun changeWholeChildrenVisibility(view: View, value: Int) = view.changeWholeChildrenVisibility(value)

    private fun activateTabPager() {
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom icons must be set
        // again after every call; getTabAt returns null for positions that do not exist.
        findViewById<TabLayout>(R.id.ranking_tab_frame).setupWithViewPager(findViewById(R.id.ranking_container))

        for(i in 0 until mViewModel.tabSize) {
            findViewById<TabLayout>(R.id.ranking_tab_frame).getTabAt(i)?.customView = enlargeTabIcon(i)
        }
    }

    private fun activateTutorialTabPager() {
        // Same linking and icon setup as activateTabPager, but for the tutorial tab bar and pager.
        findViewById<TabLayout>(R.id.tutorial_ranking_tab_frame).setupWithViewPager(findViewById(R.id.tutorial_ranking_container))

        for(i in 0 until mViewModel.tabSize) {
            findViewById<TabLayout>(R.id.tutorial_ranking_tab_frame).getTabAt(i)?.customView = enlargeTabIcon(i)
        }
    }
}
