/*
 * Binds a list of Schedule entries to rows that show the start and end time, the points to
 * consume, and a background and icon that depend on the ad's state. Each row's values come from an
 * AdDistributeItemModel built from its schedule at bind time. The adapter keeps the RecyclerView
 * it is attached to, so a row tap can be turned into the row's current adapter position and passed
 * to the ItemClickListener.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.Schedule

class AdDistributeAdapter(
    private val context: Context,
    private var adScheduleList: List<Schedule>,
    private val listener: AdDistributeViewHolder.ItemClickListener
) : RecyclerView.Adapter<AdDistributeViewHolder>() {
    /**
     * Set on attach and cleared on detach; a tap while it is null is ignored.
     */
    private var mRecyclerView: RecyclerView? = null
    /**
     * Overwritten on every bind, so it holds only the model of the last row bound.
     */
    private var mItemModel: AdDistributeItemModel? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun getItemCount() = adScheduleList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdDistributeViewHolder {
        val adScheduleView = LayoutInflater.from(context).inflate(R.layout.view_ad_distribute_tmb, parent, false)
        // The listener is set once per created view, not on each bind. The position is looked up
        // at tap time, so a recycled view reports the row it currently shows.
        adScheduleView.setOnSingleClickListener {
            mRecyclerView?.let {
                listener.onItemClick(adScheduleView, it.getChildAdapterPosition(adScheduleView))
            }
        }

        return AdDistributeViewHolder(adScheduleView)
    }

    override fun onBindViewHolder(holder: AdDistributeViewHolder, position: Int) {

        // 指定positionから広告info取得
        mItemModel = AdDistributeItemModel(adScheduleList[position])

        // 開始日時を表示
        holder.adScheduleStartTime.text = "${mItemModel?.startTime}~"
        // 終了日時を表示
        holder.adScheduleEndTime.text = mItemModel?.endTime
        // ポイントを表示
        holder.pointToConsume.text = mItemModel?.pointToConsume

        val adState = mItemModel?.adState
        if (adState != null) {
            // Each state sets both the background and the icon's visibility, so a recycled row
            // does not keep the look of the row it showed before.
            when(adState) {
                // 過去の広告は背景をグレーにして、サンドイッチマンを表示しない
                AdDistributeItemModel.EnAdState.Previous -> {
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_2_def)
                    holder.icSandwichman.visibility = View.INVISIBLE
                }
                // 掲出予定の広告表示方法
                AdDistributeItemModel.EnAdState.Future -> {
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_def)
                    holder.icSandwichman.visibility = View.VISIBLE
                    holder.icSandwichman.setImageDrawable(context.getDrawable(R.drawable.ic_sandwichman_gray))
                }
                // 掲出中の広告表示方法
                AdDistributeItemModel.EnAdState.Distribution -> {
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_def)
                    holder.icSandwichman.visibility = View.VISIBLE
                    holder.icSandwichman.setImageDrawable(context.getDrawable(R.drawable.ic_sandwichman_orange))
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }
}
