/*
 * Caches one concierge row's title and background views, found once at creation, and declares a
 * callback interface receiving a tapped row's view and position.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R

class ConListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val view: View = view
    val conTitle: TextView = view.findViewById(R.id.con_item_title)
    val itemBackground: ImageView = view.findViewById(R.id.con_item_bk)

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
