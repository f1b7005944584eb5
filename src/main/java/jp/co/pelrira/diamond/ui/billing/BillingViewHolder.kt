/*
 * Holds one billing row's point text, price text and icon views, found once when the holder is
 * created so that each bind reuses them.
 */
package jp.co.pelrira.diamond.ui.billing

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

/**
 * 購入可能ポイント一覧を表示するRecyclerViewのViewHolder
 */
class BillingViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val billingPoint: TextView = view.findViewById(R.id.billing_item_point)
    val billingPrice: TextView = view.findViewById(R.id.billing_price)
    val billingIcon: ImageView = view.findViewById(R.id.billing_icon)

    /**
     * リストをタップするとonItemClickが呼ばれます。
     */
    interface ItemClickListener {
        // BillingActivity implements this; the adapter calls it with the row's position looked up
        // at tap time.
        fun onItemClick(view: View, position: Int)
    }
}
