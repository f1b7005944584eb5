/*
 * Holds one row's image and text views, looked up once when the holder is built so binding can
 * reuse them. ItemClickListener reports a tapped row by its view and position.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R

class FollowMicViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val itemImageView: ImageView = view.findViewById(R.id.card_follow_mic_image) as ImageView
    val itemTextView: TextView = view.findViewById(R.id.card_follow_mic_text) as TextView

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
