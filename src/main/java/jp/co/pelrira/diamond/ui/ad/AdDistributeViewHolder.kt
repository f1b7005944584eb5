/*
 * Caches the views of one schedule row, found by ID once at construction, so binding code can set
 * the times, remaining points, icon and background without repeated lookups. ItemClickListener
 * declares the tap callback with the tapped view and its position.
 */
package jp.co.pelrira.diamond.ui.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

class AdDistributeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val adScheduleStartTime: TextView = view.findViewById(R.id.ad_start_time)
    val adScheduleEndTime: TextView = view.findViewById(R.id.ad_end_time)
    val icSandwichman: ImageView = view.findViewById(R.id.image_sandwichman)
    val pointToConsume: TextView = view.findViewById(R.id.ad_item_point_to_consume)
    val itemBackground: ConstraintLayout = view.findViewById(R.id.card_view_background)


    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
