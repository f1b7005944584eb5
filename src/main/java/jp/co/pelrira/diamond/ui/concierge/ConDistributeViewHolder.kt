/*
 * Holds the views of one schedule row, looked up by id once when the holder is created. Binding
 * can then set the start and end times, remaining points, image and card background without
 * further lookups.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

class ConDistributeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val conScheduleStartTime: TextView = view.findViewById(R.id.con_start_time)
    val conScheduleEndTime: TextView = view.findViewById(R.id.con_end_time)
    val icSandwichman: ImageView = view.findViewById(R.id.image_concierge)
    val pointToConsume: TextView = view.findViewById(R.id.con_item_point_to_consume)
    val itemBackground: ConstraintLayout = view.findViewById(R.id.card_view_background)

    /**
     * Callback for row taps, receiving the tapped view and its adapter position.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
