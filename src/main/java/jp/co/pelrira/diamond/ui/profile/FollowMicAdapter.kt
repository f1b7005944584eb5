/*
 * Binds FollowMicItemModel items to inflated cells and sizes each cell from the parent's measured
 * width. Clicks are routed to the listener together with the cell's adapter position. The attached
 * RecyclerView is tracked so that a clicked view can be mapped back to its position.
 */
package jp.co.pelrira.diamond.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener

class FollowMicAdapter(
    private val context: Context,
    var itemList: List<FollowMicItemModel>,
    private val listener: FollowMicViewHolder.ItemClickListener
) : RecyclerView.Adapter<FollowMicViewHolder>() {
    private var mRecyclerView: RecyclerView? = null

    // アダプターを紐づけたRecyclerViewを取得し
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    // アダプター剥がれた時にnullに
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    override fun onBindViewHolder(holder: FollowMicViewHolder, position: Int) {
        // The image and the name are both set only when a face bitmap exists; otherwise the holder
        // is left as it was.
        itemList[position].getAvatarFaceId()?.run {
            holder.itemImageView.setImageBitmap(this)
            holder.itemTextView.text = itemList[position].getAvatarName()
        }
    }

    // RecyclerViewに表示するアイテム総数を返す
    override fun getItemCount(): Int {
        return itemList.size
    }

    // LayoutInflaterオブジェクトを使って、カスタムビューからレイアウトをインフレートする
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowMicViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_follow_mic_tmb, parent, false)
        view.setOnSingleClickListener { v ->
            mRecyclerView?.let {
                listener.onItemClick(
                    v,
                    it.getChildAdapterPosition(v)
                )
            }
        }

        //サイズ調整
        //一行に同じ幅を持つNUM_OF_COLUMNS個のセルを配置
        val NUM_OF_COLUMNS = 3;
        // For example, a measured width of 1080 gives (1080 - 40 - 20) / 3 = 340 by integer
        // division. The height below is then cellWidth times 1.15, truncated toward zero by
        // toInt().
        val cellWidth = ((parent.measuredWidth - 40 - 10 * 2) / NUM_OF_COLUMNS)
        // The view was inflated with the parent and attachToRoot false, so it has layout params
        // from that parent, and this cast relies on them.
        val cellParams = view.layoutParams as ViewGroup.LayoutParams
        cellParams.width = cellWidth
        cellParams.height = (cellWidth * 1.15).toInt()
        view.layoutParams = cellParams

        return FollowMicViewHolder(view)
    }
}
