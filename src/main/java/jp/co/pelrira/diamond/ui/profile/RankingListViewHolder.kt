/*
 * Holds the views of one ranking list row, found by id once when the holder is built, so an
 * adapter can fill in the rank number, avatar, crowns, name and amount without searching the
 * layout again.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

class RankingListViewHolder(val view:View) : RecyclerView.ViewHolder(view) {
    /**
     * Every id must exist in the row layout, because casting a missing view's null to a non-null
     * type throws when the holder is built.
     */
    val rankingCellBk: ImageView = view.findViewById(R.id.ranking_cell_bk) as ImageView
    val rankingCellNum: TextView = view.findViewById(R.id.ranking_cell_num) as TextView
    val rankingCellMicAvatar: ImageView = view.findViewById(R.id.ranking_cell_mic_avatar) as ImageView
    val rankingCellMicAvatarCrown: ImageView = view.findViewById(R.id.ranking_cell_mic_avatar_crown) as ImageView
    val rankingCellMicName: TextView = view.findViewById(R.id.ranking_cell_mic_name) as TextView
    val rankingCellMicAmount: TextView= view.findViewById(R.id.ranking_cell_mic_amount) as TextView
    val rankingCellMicCrown: ImageView = view.findViewById(R.id.ranking_cell_mic_crown) as ImageView
}
