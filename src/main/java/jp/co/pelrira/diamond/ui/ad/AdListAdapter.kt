/*
 * Binds a list of Sandwichman items to RecyclerView rows, showing each title over a fixed
 * background. Row taps are reported to the listener with the row's adapter position. The adapter
 * holds its RecyclerView only while attached, because the click handler needs it to turn a tapped
 * view into a position.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.Sandwichman

//RecyclerViewにアイテムを表示させるAdapterクラス
class AdListAdapter(private val context: Context, adList: List<Sandwichman>, private val listener: AdListViewHolder.ItemClickListener) : RecyclerView.Adapter<AdListViewHolder>() {
    var adList: List<Sandwichman> = adList
    private var mItemModel: AdListItemModel? = null
    private var mRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Taps that arrive while the adapter is detached are dropped, since mRecyclerView is null
     * then.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdListViewHolder =
            AdListViewHolder(LayoutInflater.from(context).inflate(R.layout.view_ad_list_tmb, parent, false).apply { setOnSingleClickListener { view -> mRecyclerView?.let { listener.onItemClick(view, it.getChildAdapterPosition(view)) } } })

    //RecyclerViewの要素数
    override fun getItemCount() = adList.size

    // 取材配信リスト一覧　各要素のカスタマイズ
    override fun onBindViewHolder(holder: AdListViewHolder, position: Int) {
        // A fresh item model is built on every bind, and only its title is shown.
        mItemModel = AdListItemModel(adList[position])
        holder.adTitle.text = mItemModel?.adTitle
        // 背景
        holder.itemBackground.setImageResource(R.drawable.bt_sandwitchman_bk)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

}
