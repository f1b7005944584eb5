/*
 * Binds a list of Schedule entries to thumbnail rows. For each row it wraps the entry in a
 * ConDistributeItemModel, which supplies the formatted start time, end time and points, plus a
 * state that picks the background and activity icon. A click is forwarded to the listener together
 * with the row's adapter position. This needs the RecyclerView reference that is set on attach and
 * cleared on detach.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.Schedule

class ConDistributeAdapter(
        private val context: Context,
        private var conScheduleList: List<Schedule>,
        private val listener: ConDistributeViewHolder.ItemClickListener
) : RecyclerView.Adapter<ConDistributeViewHolder>() {


    /** ConDistributeItemModel */
    private var mItemModel: ConDistributeItemModel? = null
    /** RecyclerView */
    private var mRecyclerView: RecyclerView? = null



    /**
     * アダプタ―にビューが追加された時に処理するメソッド
     *
     * @param recyclerView 追加された先のRecyclerView
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only the most recent attach is kept, and any detach clears it.
        this.mRecyclerView = recyclerView
    }

    /**
     * アダプタ―のアイテム数を返すメソッド
     *
     * @return アイテム数
     */
    override fun getItemCount(): Int {
        // The count comes from the list passed at construction, so new data needs a new adapter,
        // as updateView does.
        return conScheduleList.size
    }

    /**
     * ViewHolderを生成するメソッド
     *
     * @return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConDistributeViewHolder {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_con_distribute_tmb, parent, false)

        // itemを選択した時の処理
        view.setOnSingleClickListener {
            // RecyclerViewへ渡たされた値がnullでないかチェックする
            mRecyclerView?.let {
                // The position is looked up when the click happens, not when the view is created,
                // because holders are reused for different rows. Clicks while the adapter is
                // detached are ignored.
                listener.onItemClick(
                        view,
                        it.getChildAdapterPosition(view)
                )
            }

        }

        return ConDistributeViewHolder(view)
    }

    /**
     * セルやセクションに情報を結びつけるメソッド
     *
     * @param holder   ViewHolder
     * @param position row型の為リストの行を渡す
     */
    override fun onBindViewHolder(holder: ConDistributeViewHolder, position: Int) {
        // 対象セルの各情報をItemModelに渡す
        mItemModel = ConDistributeItemModel(conScheduleList[position])

        // 口上状態の取得
        val state: ConDistributeItemModel.EnConState? = mItemModel?.getConState()

        //口上開始時間
        holder.conScheduleStartTime.text = mItemModel?.getStartTime()+'~'
        //口上終了時間
        holder.conScheduleEndTime.text = mItemModel?.getEndTime()
        //随行ポイント
        holder.pointToConsume.text = mItemModel?.getPointToConsume()

        // 口上状態変更処理
        if (state != null) {
            // Each branch sets both the background and the icon visibility, so a recycled row does
            // not keep the previous row's look. Past entries get the alternate background and no
            // icon. Upcoming and live entries share the default background and differ only in the
            // icon.
            when(state) {
                ConDistributeItemModel.EnConState.Previous -> {
                    //過去のデータ処理
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_2_def)
                    holder.icSandwichman.visibility = View.INVISIBLE
                }
                ConDistributeItemModel.EnConState.Future -> {
                    //配信前のデータ処理
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_def)
                    holder.icSandwichman.visibility = View.VISIBLE
                    holder.icSandwichman.setImageDrawable(context.getDrawable(R.drawable.ic_co_no_act))
                }
                ConDistributeItemModel.EnConState.Distribution -> {
                    //配信中のデータ処理
                    holder.itemBackground.background = context.getDrawable(R.drawable.bt_sa003_def)
                    holder.icSandwichman.visibility = View.VISIBLE
                    holder.icSandwichman.setImageDrawable(context.getDrawable(R.drawable.ic_co_act))
                }
            }
        }

    }

    /**
     * アダプタ―のビューが削除された場合に処理されるメソッド
     *
     * @param recyclerView 削除されたRecyclerView
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing the reference releases the RecyclerView and makes later clicks on existing rows
        // do nothing.
        this.mRecyclerView = null
    }
}
