/*
 * Binds a list of Concierge items to rows inflated from view_con_list_tmb, showing each title over
 * one fixed background image. The adapter keeps the RecyclerView it is attached to until it is
 * detached. Each row's click handler uses that view to work out the row's current adapter position
 * before calling the listener, and clicks made while detached are dropped.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.Concierge

class ConListAdapter(private val context: Context, var conList: List<Concierge>, private val listener: ConListViewHolder.ItemClickListener) : RecyclerView.Adapter<ConListViewHolder>() {
    private var mItemModel: ConListItemModel? = null
    /**
     * Set by onAttachedToRecyclerView and cleared on detach, so it points at the last view the
     * adapter was attached to.
     */
    private var mRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.mRecyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return conList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConListViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_con_list_tmb, parent, false)

        // The position is resolved when the click happens rather than when the row is bound, so it
        // stays correct after views are recycled.
        v.setOnSingleClickListener {
            mRecyclerView?.let{
                listener.onItemClick(v,it.getChildAdapterPosition(v))
            }
        }

        return ConListViewHolder(v)
    }

    override fun onBindViewHolder(holder: ConListViewHolder, position: Int) {

        //モデルにあわせてセットするコンテンツの値を変更する
        mItemModel = conList.let { ConListItemModel(it[position]) }
        holder.conTitle.text = mItemModel?.conTitle

        // Every row gets the same background, whatever the item is.
        holder.itemBackground.setImageResource(R.drawable.bt_sandwitchman_bk)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.mRecyclerView = null
    }

}
