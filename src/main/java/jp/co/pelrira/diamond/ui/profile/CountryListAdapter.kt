/*
 * Binds (country initial, visited) pairs to flag cells. Visited countries show their flag resource
 * from CountryInfoProvider, and all others show one shared placeholder.
 */
package jp.co.pelrira.diamond.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.provider.CountryInfoProvider

class CountryListAdapter(
		private val context: Context,
		private var dataSource: List<Pair<String, Boolean>>		//ここのListの中身は Pair(国イニシャル, 訪れたことあるか否か)
		): RecyclerView.Adapter<CountryListViewHolder>() {

	/**
	 * Set on attach and cleared on detach, and nothing else here reads it.
	 */
	private var mRecyclerView: RecyclerView? = null

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		mRecyclerView = recyclerView
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		mRecyclerView = null
	}

	override fun getItemCount(): Int {
		return dataSource.size
	}
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryListViewHolder {
		val inflater = LayoutInflater.from(context)
		val view = inflater.inflate(R.layout.view_country_tmb, parent, false)

		// A quarter of the parent's measured width matches the four grid columns, and the height
		// is 0.6 of that; a 1000 px parent gives 250 by 150 cells.
		val width = parent.measuredWidth / 4
		val params = view.layoutParams
		params.width = width
		params.height = (width * 0.6).toInt()
		view.layoutParams = params

		return CountryListViewHolder(view)
	}

	override fun onBindViewHolder(holder: CountryListViewHolder, position: Int) {
		val countryInitial = dataSource[position]
		holder.apply {
			val rsrcId = if (countryInitial.second){
				// With no resource for this initial, binding stops and a recycled view keeps its
				// old image.
				CountryInfoProvider.getInstance().getCountryRsrcId(countryInitial.first) ?: return
			} else {
				R.drawable.img_pr003_no
			}
			imgCountryFlag.setImageResource(rsrcId)
		}
	}
}
