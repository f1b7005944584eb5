/*
 * Builds the same spinner rows as CustomDropDownAdapter, with labels and optional icons drawn from
 * parallel arrays. It also disables position 0, so the first text entry serves as a hint that
 * cannot be chosen. Holders are cached in view tags to avoid repeated view lookups.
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

class CustomDropDownAdapterWithHint(mContext: Context, listItemsTxt: Array<String>, listItemsImage: Array<Int>? = null) : BaseAdapter() {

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

		// A recycled view must carry an ItemRowHolder tag, or the cast throws ClassCastException.
		if (null == convertView) {
			targetView = inflater.inflate(R.layout.custom_spinner, parent, false)

			holder = ItemRowHolder(targetView)
			targetView.setTag(holder)
		} else {
			targetView = convertView
			holder = targetView.getTag() as ItemRowHolder
		}

		holder.label.text = listItemsTxt[position]

		// Row count comes from the text array, so the image array must be at least as long as it.
		if (listItemsImage != null) {
			holder.icon.setImageResource(listItemsImage[position])
		}


		return targetView
	}

	override fun getCount(): Int {
		return listItemsTxt.size
	}

	/**
	 * The adapter exposes no item objects or ids; callers identify rows by position alone.
	 */
	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return 0
	}

	// The first row is the hint and cannot be selected
	override fun isEnabled(position: Int): Boolean {
		// With texts ["Pick one", "A", "B"], position 0 is disabled, while positions 1 and 2 are
		// enabled and selectable.
		return if (position == 0) false else true
	}

	private class ItemRowHolder(row: View?) {

		val label: TextView = row?.findViewById<View>(R.id.test_text) as TextView
		val icon: ImageView = row?.findViewById<View>(R.id.test_icon) as ImageView

	}
}
