/*
 * Binds each SkuDetails to a row that shows its description and price, plus a rank icon for rows 1
 * to 4. The adapter keeps the RecyclerView it is attached to, so a row tap can be turned into an
 * adapter position and passed to the listener. After the adapter is detached, taps are ignored.
 */
package jp.co.pelrira.diamond.ui.billing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener

/**
 * 購入可能ポイント一覧を表示するRecyclerViewのAdapter
 */
class BillingAdapter(
    private val context: Context,
    private var skuList: List<SkuDetails>,
    private val listener: BillingViewHolder.ItemClickListener

) : RecyclerView.Adapter<BillingViewHolder>() {

    private var mRecyclerView: RecyclerView? = null

    private var mItemModel: BillingItemModel? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun getItemCount() = skuList.size

    override fun onBindViewHolder(holder: BillingViewHolder, position: Int) {
        // A fresh wrapper is made on each bind, and the field keeps only the latest one.
        mItemModel = BillingItemModel(skuList[position])
        holder.billingPoint.text = mItemModel?.getSkuTitle()
        holder.billingPrice.text = mItemModel?.getSkuPrice()

        // Row 0 and rows from 5 onward get no icon call here.
        when (position) {
            1 -> {
                holder.billingIcon.setImageResource(R.drawable.ic_point_rank2)
            }
            2 -> {
                holder.billingIcon.setImageResource(R.drawable.ic_point_rank3)
            }
            3 -> {
                holder.billingIcon.setImageResource(R.drawable.ic_point_rank4)
            }
            4 -> {
                holder.billingIcon.setImageResource(R.drawable.ic_point_rank5)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_billing_list_tmb, parent, false)

        itemView.setOnSingleClickListener { v ->
            // クリックされた項目の位置をリスナーに通知します。
            mRecyclerView?.let {
                // The position is looked up at tap time, so it follows the row after rebinding.
                listener.onItemClick(v, it.getChildAdapterPosition(v))
            }
        }
        return BillingViewHolder(itemView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }
}
