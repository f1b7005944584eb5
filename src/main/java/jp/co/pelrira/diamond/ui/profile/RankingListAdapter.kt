/*
 * Binds RankData entries to ranking rows, one row per list entry, in list order. Each bind builds
 * a fresh RankingItemModel into mItemModel and fills the texts and bitmaps from it. setRscToView
 * then reads the same field to style the row, so the model must be set before styling. The user's
 * row is found by comparing the adapter position with MyRank's 0-based index. Positions 0, 1 and 2
 * each get their own frame; all later rows share one.
 */
package jp.co.pelrira.diamond.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.MyRank
import jp.co.pelrira.diamond.model.RankData

class RankingListAdapter(private val context: Context, private val myRank: MyRank, private val rankingList: List<RankData>, private val currentTab : RankingViewModel.EnTabName?) : RecyclerView.Adapter<RankingListViewHolder>()
{
    /**
     * Set when the adapter is attached and cleared on detach, so the adapter does not keep the
     * RecyclerView after it is removed.
     */
    private var mRecyclerView: RecyclerView? = null
    private var mItemModel: RankingItemModel? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return rankingList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingListViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val v = LayoutInflater.from(context).inflate(R.layout.view_ranking_tmb, parent, false)
        return RankingListViewHolder(v)
    }

    override fun onBindViewHolder(holder: RankingListViewHolder, position: Int) {

        // Replaces the model from the previous bind. The shown rank is position + 1, so the list
        // must arrive sorted by rank.
        mItemModel = RankingItemModel(rankingList.get(position), currentTab, myRank)

        // ランキング順位
        holder.rankingCellNum.text = (position + 1).toString()
        // アバター
        val avatarBmp = mItemModel?.getAvatarBmp()
        // Set even when null, so a recycled row drops an avatar left from earlier.
        holder.rankingCellMicAvatar.setImageBitmap(avatarBmp)
        // 王冠
        val crown = mItemModel?.getCrownBmp(position)
        // A null crown clears any image left in a recycled holder by an earlier row.
        holder.rankingCellMicAvatarCrown.setImageBitmap(crown)
        // マイク名
        holder.rankingCellMicName.text = mItemModel?.getAvatarName() ?: ""
        // ランキングの値
        holder.rankingCellMicAmount.text = mItemModel?.getValue() ?: ""

        // マイランキングの色の付け替えありか否か
        val isMyRank = mItemModel?.getMyRankIndex() == position
        // For example, myRank.rank 2 gives index 1, so only the row at position 1 takes the
        // highlighted frame.
        setRscToView(holder, position, isMyRank)
    }

    /**
     * Every branch sets the background, the small crown and both text colours, so a recycled
     * holder never keeps the style of the row it showed before.
     */
    private fun setRscToView(holder: RankingListViewHolder,position: Int, isMyRank : Boolean){
        mItemModel?.let{
            when(position){
                0 -> {
                    val bkRsc = if(isMyRank) R.drawable.bk_pr002_rank1_my else R.drawable.img_ranking_thmb_first
                    holder.rankingCellBk.setImageResource(bkRsc)
                    holder.rankingCellMicCrown.setImageResource(R.drawable.img_pr002_rank1_s)
                    holder.rankingCellNum.setTextColor(it.getColor(R.color.white))
                    holder.rankingCellMicAmount.setTextColor(it.getColor(R.color.ranking_1))

                }
                1 -> {
                    val bkRsc = if(isMyRank) R.drawable.bk_pr002_rank2_my else R.drawable.img_ranking_thmb_second
                    holder.rankingCellBk.setImageResource(bkRsc)
                    holder.rankingCellMicCrown.setImageResource(R.drawable.img_pr002_rank2_s)
                    holder.rankingCellNum.setTextColor(it.getColor(R.color.white))
                    holder.rankingCellMicAmount.setTextColor(it.getColor(R.color.ranking_2))
                }
                2 -> {
                    val bkRsc = if(isMyRank) R.drawable.bk_pr002_rank3_my else R.drawable.img_ranking_thmb_third
                    holder.rankingCellBk.setImageResource(bkRsc)
                    holder.rankingCellMicCrown.setImageResource(R.drawable.img_pr002_rank3_s)
                    holder.rankingCellNum.setTextColor(it.getColor(R.color.white))
                    holder.rankingCellMicAmount.setTextColor(it.getColor(R.color.ranking_3))
                }

                else -> {
                    // Rows from the fourth on share one plain style, with a different background
                    // only for the user's row.
                    val bkRsc = if(isMyRank) R.drawable.bk_pr002_rankmy else R.drawable.shape_rounded_square_white
                    holder.rankingCellBk.setImageResource(bkRsc)
                    holder.rankingCellMicCrown.setImageBitmap(null)
                    holder.rankingCellNum.setTextColor(it.getColor(R.color.splash_background))
                    holder.rankingCellMicAmount.setTextColor(it.getColor(R.color.splash_background))
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

}
