/*
 * Holds one ad list row's view and caches its title text and background image views, which are
 * looked up once by ID at construction so binding code can reuse them.
 */
package jp.co.pelrira.diamond.ui.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R

class AdListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    val adTitle: TextView
    val itemBackground: ImageView

    init {
        adTitle = view.findViewById<TextView>(R.id.ad_item_title)
        itemBackground = view.findViewById<ImageView>(R.id.ad_item_bk)
    }
}
