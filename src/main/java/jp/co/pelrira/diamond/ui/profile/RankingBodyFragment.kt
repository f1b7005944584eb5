/*
 * Renders one ranking tab. The ranked rows go into a RecyclerView through RankingListAdapter, and
 * the user's own cell is filled from RankingBodyViewModel. The list, MyRank and tab are stored as
 * Serializable arguments and read back through getters, so the adapter and the view model both get
 * them from the same bundle. onCreate must run before onCreateView, because onCreateView
 * dereferences mViewModel with !!. The own cell picks its frame, crown and text colours first by
 * whether its value is zero, then by its EnCrown.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarDefine.Companion.EnCrown
import jp.co.pelrira.diamond.model.MyRank
import jp.co.pelrira.diamond.model.RankData
import jp.co.pelrira.diamond.ui.base.BaseFragment

/**
 * Shows one ranking tab: the scrolling list of ranked entries plus a fixed cell for the user's own
 * rank. All data arrives through the constructor and is kept in the arguments, so a tab the system
 * recreates shows the same ranks.
 */
class RankingBodyFragment() : BaseFragment() {

    constructor(rankingList: List<RankData>, myRank: MyRank, currentTab: RankingViewModel.EnTabName?) : this() {
        // Copies the list into an ArrayList so bundleOf stores it as a Serializable value, which
        // the getters below read back with the same type. A null tab is stored and read back as
        // null.
        arguments = bundleOf(KEY_RANKING_LIST to ArrayList(rankingList), KEY_MY_RANK to myRank, KEY_CURRENT_TAB to currentTab)
    }

    /**
     * Each getter reads the bundle again on every access. Each one fails with
     * IllegalStateException when the no-argument constructor was used and no arguments were set.
     */
    @Suppress("UNCHECKED_CAST")
    private val rankingList get() = requireArguments().getSerializable(KEY_RANKING_LIST) as List<RankData>
    private val myRank get() = requireArguments().getSerializable(KEY_MY_RANK) as MyRank
    private val currentTab get() = requireArguments().getSerializable(KEY_CURRENT_TAB) as RankingViewModel.EnTabName?

    private var mViewModel: RankingBodyViewModel? = null
    private var mAdapter: RankingListAdapter? = null

    /**
     * The view model is built when the fragment is created, so every later mViewModel!! in
     * onCreateView sees a non-null value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /** ViewModelの作成 */
        mViewModel = RankingBodyViewModel(myRank, currentTab)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_ranking_body, container, false)

        /** ランキングリストのセットアップ */
        mAdapter = RankingListAdapter(DiaApplication.instance!!.applicationContext, myRank, rankingList, currentTab)

        /** リサイクラービューの作成 */
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.ranking_mic_recycler_frame)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(DiaApplication.instance!!.applicationContext)
        // Each row gets 10 px on all four sides, so two neighbouring rows end up 20 px apart.
        recyclerView.addItemDecoration(ItemOffsetDecoration(10))

        /** マイランキングセルのセットアップ */
        rootView.findViewById<TextView>(R.id.ranking_cell_my_mic_name).text = mViewModel!!.myName
        rootView.findViewById<TextView>(R.id.my_mic_amount).text = mViewModel!!.value
        val bmp = mViewModel!!.avatarBmp
        rootView.findViewById<ImageView>(R.id.my_mic_avatar).setImageBitmap(bmp)

        /** マイランキングセルの色の設定 */
        if (mViewModel!!.valueInt == 0) {
            rootView.findViewById<ImageView>(R.id.my_mic_rank_frame).setImageResource(R.drawable.bk_pr002_rank0_my)
            rootView.findViewById<ImageView>(R.id.my_mic_crown).setImageBitmap(null)
            rootView.findViewById<TextView>(R.id.my_mic_amount).setTextColor(mViewModel!!.getColor(R.color.splash_background))
            rootView.findViewById<TextView>(R.id.my_mic_rank_num).setTextColor(mViewModel!!.getColor(R.color.splash_background))
            return rootView
        } else {
            rootView.findViewById<TextView>(R.id.my_mic_rank_num).text = mViewModel!!.myRankString
            // crownBmp is null when the rank maps to no EnCrown, and a null bitmap clears the
            // crown on the avatar. This is a different view from the my_mic_crown image that the
            // switch below sets.
            val crown = mViewModel!!.crownBmp
            rootView.findViewById<ImageView>(R.id.my_mic_avatar_crown).setImageBitmap(crown)
        }
        // Ranks mapped to First, Second or Third get their own frame, a large crown, a matching
        // amount colour and a white rank number. Every other rank, including a null EnCrown, gets
        // the same plain style as the zero case.
        when(mViewModel!!.enCrown){
            EnCrown.First -> {
                rootView.findViewById<ImageView>(R.id.my_mic_rank_frame).setImageResource(R.drawable.bk_pr002_rank1_my)
                rootView.findViewById<ImageView>(R.id.my_mic_crown).setImageResource(R.drawable.img_pr002_rank1_l)
                rootView.findViewById<TextView>(R.id.my_mic_amount).setTextColor(mViewModel!!.getColor(R.color.ranking_1))
                rootView.findViewById<TextView>(R.id.my_mic_rank_num).setTextColor(mViewModel!!.getColor(R.color.white))
            }
            EnCrown.Second ->{
                rootView.findViewById<ImageView>(R.id.my_mic_rank_frame).setImageResource(R.drawable.bk_pr002_rank2_my)
                rootView.findViewById<ImageView>(R.id.my_mic_crown).setImageResource(R.drawable.img_pr002_rank2_l)
                rootView.findViewById<TextView>(R.id.my_mic_amount).setTextColor(mViewModel!!.getColor(R.color.ranking_2))
                rootView.findViewById<TextView>(R.id.my_mic_rank_num).setTextColor(mViewModel!!.getColor(R.color.white))
            }
            EnCrown.Third ->{
                rootView.findViewById<ImageView>(R.id.my_mic_rank_frame).setImageResource(R.drawable.bk_pr002_rank3_my)
                rootView.findViewById<ImageView>(R.id.my_mic_crown).setImageResource(R.drawable.img_pr002_rank3_l)
                rootView.findViewById<TextView>(R.id.my_mic_amount).setTextColor(mViewModel!!.getColor(R.color.ranking_3))
                rootView.findViewById<TextView>(R.id.my_mic_rank_num).setTextColor(mViewModel!!.getColor(R.color.white))
            }
            else ->{
                rootView.findViewById<ImageView>(R.id.my_mic_rank_frame).setImageResource(R.drawable.bk_pr002_rank0_my)
                rootView.findViewById<ImageView>(R.id.my_mic_crown).setImageBitmap(null)
                rootView.findViewById<TextView>(R.id.my_mic_amount).setTextColor(mViewModel!!.getColor(R.color.splash_background))
                rootView.findViewById<TextView>(R.id.my_mic_rank_num).setTextColor(mViewModel!!.getColor(R.color.splash_background))
            }
        }

        return rootView
    }


    /**
     * リサイクラービューの間隔をあけるクラス
     *
     * @property mItemOffset スペースの幅
     */
    inner class ItemOffsetDecoration(private val mItemOffset: Int) : RecyclerView.ItemDecoration()
    {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
        {
            super.getItemOffsets(outRect, view, parent, state)
            // The indexed assignment calls Rect.set(left, top, right, bottom), giving every side
            // of every row the same offset in pixels.
            outRect[mItemOffset, mItemOffset, mItemOffset] = mItemOffset
        }
    }

    /**
     * These Bundle keys are private to this fragment: the constructor writes them and the getters
     * above read them.
     */
    companion object {
        private const val KEY_RANKING_LIST = "ranking_list"
        private const val KEY_MY_RANK = "my_rank"
        private const val KEY_CURRENT_TAB = "current_tab"
    }
}
