/*
 * Binds photo list items to grid cells, showing a dated thumbnail and a favorite heart for read
 * photos and only a plain card for unread ones. Thumbnails load through BitmapIO.BitmapLoaderTask,
 * and each image view's tag lets late results be dropped once the cell has been reused. Taps on a
 * cell or on its favorite overlay become adapter positions through the attached RecyclerView and
 * go to the ItemClickListener. Cell size comes from the parent's measured width, so three cells
 * fit across.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.extension.unixTimeToDate
import jp.co.pelrira.diamond.util.BitmapIO

class PhotoListAdapter(private val context: Context, private val itemClickListener: PhotoListViewHolder.ItemClickListener, var itemList: List<PhotoListItemModel>) : RecyclerView.Adapter<PhotoListViewHolder>() {
    private var mRecyclerView: RecyclerView? = null
    /**
     * Only the most recently started loader is kept here, and that one is cancelled on detach.
     */
    private var mBitmapLoaderTask: BitmapIO.BitmapLoaderTask? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so the click handlers can turn a view into its adapter position; after detach it is
        // null and clicks are ignored.
        mRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
        mBitmapLoaderTask?.cancel(true)
    }

    override fun onBindViewHolder(holder: PhotoListViewHolder, position: Int) {
        // Item Model
        val model = itemList[position]

        // Card backgroud Setting
        holder.layoutCardBackGround1?.visibility = View.INVISIBLE
        // Both backgrounds are reset first because a recycled holder still carries the visibility
        // set for its previous item.
        holder.layoutCardBackGround2?.visibility = View.INVISIBLE

        if (model.commemorativePhoto.is_already_read) {
            // Item Text
            holder.itemTextView?.text = model.commemorativePhoto.timestamp.unixTimeToDate().toString("yyyy-MM-dd")
            holder.itemTextView?.visibility = View.VISIBLE

            // Load Bitmap
            holder.itemImageView?.tag = model.thumbnailPath
            // The callback checks the tag again because the holder may have been rebound before
            // the bitmap arrives; a later bind changes the tag, and the stale bitmap is skipped.
            mBitmapLoaderTask = BitmapIO.BitmapLoaderTask { bitmap ->
                if (bitmap != null && holder.itemImageView?.tag == model.thumbnailPath) {
                    holder.itemImageView?.let {
                        it.visibility = View.VISIBLE
                        it.setImageBitmap(bitmap)
                    }
                }
            }.apply {
                execute(model.thumbnailPath)
            }
            holder.layoutCardBackGround1?.visibility = View.VISIBLE
            holder.btnFavarite?.visibility = View.VISIBLE
            if (model.commemorativePhoto.is_favorite){
                // The heart image is decoded from resources on every bind, matching the item's
                // is_favorite flag.
                holder.btnFavarite?.setImageBitmap(BitmapFactory.decodeResource(DiaApplication.getInstance().resources,
                        R.drawable.ic_heart_small_on))
            } else {
                holder.btnFavarite?.setImageBitmap(BitmapFactory.decodeResource(
                        DiaApplication.getInstance().resources, R.drawable.ic_heart_small_def))
            }
        } else {
            // Hide image, favorite button and date text
            holder.itemImageView?.tag = null
            // Clearing the tag above also makes any load still running for this holder discard its
            // bitmap.
            holder.itemImageView?.visibility = View.INVISIBLE
            holder.btnFavarite?.visibility = View.INVISIBLE
            holder.itemTextView?.visibility = View.INVISIBLE
            holder.layoutCardBackGround2?.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_photo_list_tmb, parent, false).apply {
            // Listeners are attached once per created view, and positions are looked up at click
            // time, so they stay correct after the view is recycled.
            setOnSingleClickListener { clickedView ->
                mRecyclerView?.let {
                    itemClickListener.onItemClick(clickedView, it.getChildAdapterPosition(clickedView))
                }
            }

            val viewFavorite: RelativeLayout = findViewById(R.id.view_overlay_favorite)
            viewFavorite.setOnSingleClickListener {
                mRecyclerView?.let {
                    // Here this is the inflated cell root, not the overlay, because
                    // getChildAdapterPosition takes a direct child of the RecyclerView.
                    itemClickListener.onFavoriteClick(this, it.getChildAdapterPosition(this))
                }
            }
        }

        // RecycleViewのViewHolder自体のサイズを変えるにはLayoutParamsを操作していく
        val cardWidth = (parent.measuredWidth - 40 - 20) / 3
        view.layoutParams.also {
            it.width = cardWidth
            it.height = (cardWidth * 1.15).toInt()
            view.layoutParams = it
        }

        return PhotoListViewHolder(view)
    }

    companion object {
        const val THUMBNAIL_SIZE = 38
    }
}
