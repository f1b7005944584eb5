/*
 * Supplies spinner rows inflated from custom_spinner, each with a text label and an optional icon
 * taken from parallel arrays at the same position. Recycled rows keep their ItemRowHolder in the
 * view tag, so the child views are looked up only once per inflated row.
 */
package jp.co.pelrira.diamond.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.co.pelrira.diamond.R

class CustomDropDownAdapter(mContext: Context, listItemsTxt: Array<String>, listItemsImage: Array<Int>? = null) : BaseAdapter() {

	private var listItemsTxt: Array<String>
	private val listItemsImage: Array<Int>?
	private val inflater: LayoutInflater

	init {
		this.listItemsTxt = listItemsTxt
		this.listItemsImage = listItemsImage
		this.inflater = LayoutInflater.from(mContext)
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

		val targetView: View

		val holder: ItemRowHolder

		// A recycled view must carry an ItemRowHolder tag; any other tag makes the cast throw
		// ClassCastException.
		if (null == convertView) {
			targetView = inflater.inflate(R.layout.custom_spinner, parent, false)

			holder = ItemRowHolder(targetView)
			targetView.setTag(holder)
		} else {
			targetView = convertView
			holder = targetView.getTag() as ItemRowHolder
		}

		holder.label.text = listItemsTxt[position]

		// getCount uses the text array's size, so an image array shorter than the text array
		// throws ArrayIndexOutOfBoundsException here.
		if (listItemsImage != null) {
			holder.icon.setImageResource(listItemsImage[position])
		}


		return targetView
	}

	override fun getCount(): Int {
		return listItemsTxt.size
	}

	/**
	 * No item objects or ids are exposed, so only the position identifies a row.
	 */
	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return 0
	}

	private class ItemRowHolder(row: View?) {

		/**
		 * The cast throws if custom_spinner lacks either view.
		 */
		val label: TextView = row?.findViewById<View>(R.id.test_text) as TextView
		val icon: ImageView = row?.findViewById<View>(R.id.test_icon) as ImageView

	}
}
