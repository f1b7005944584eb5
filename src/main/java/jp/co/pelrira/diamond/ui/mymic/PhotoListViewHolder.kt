/*
 * Holds the views of one photo list row, looked up once by id when the holder is built, so binding
 * can reuse them without more lookups.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

class PhotoListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    // メンバ
    val layoutCardBackGround1: RelativeLayout = view.findViewById(R.id.layout_card_background_1)
    val layoutCardBackGround2: RelativeLayout = view.findViewById(R.id.layout_card_background_2)
    val itemTextView: TextView = view.findViewById(R.id.item_text_view)
    val itemImageView: ImageView = view.findViewById(R.id.item_image_view)
    val btnFavarite: ImageButton = view.findViewById(R.id.btn_favorite)
    val viewOverlayFavarite: RelativeLayout = view.findViewById(R.id.view_overlay_favorite)

    /**
     * Two callbacks, each given the tapped view and its position: one for the whole item and one
     * for its favorite control.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onFavoriteClick(view: View, position: Int)
    }
}
