/*
 * Holds one country cell's flag image view, looked up once when the holder is created.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R

class CountryListViewHolder(val view: View): RecyclerView.ViewHolder(view) {
	//　メンバ
	val imgCountryFlag = view.findViewById<ImageView>(R.id.img_country_flag)
}
