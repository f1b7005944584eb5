/*
 * Shows the user's commemorative photos as a three-column grid with an optional favorites-only
 * filter. Each onResume shows the loading overlay and asks the presenter to initialize. The
 * IPhotoList callbacks then hide the overlay and fill the grid, refresh it after a favorite
 * change, or open the detail screen after a photo is marked read. The activity and the presenter
 * share one PhotoListViewModel, whose dispFavorite flag picks favoritePhotos or photos for
 * display, so positions from taps and from callbacks refer to that chosen list.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity

class PhotoListActivity: BaseActivity(), IPhotoList, PhotoListViewHolder.ItemClickListener {
    private val mViewModel = PhotoListViewModel()
    private var mPresenter = PhotoListPresenter(this, mViewModel)
    private var mAdapter: PhotoListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_list)

        val imageViewEarth: ImageView = findViewById(R.id.earth_line)
        startRotation(imageViewEarth)

        val imageBtnBack: ImageButton = findViewById(R.id.btn_back)
        imageBtnBack.setOnSingleClickListener {
            onBackPressed()
        }

        val toggleBtnFavorite: ToggleButton = findViewById(R.id.toggle_btn_iine_filter)

        toggleBtnFavorite.setOnCheckedChangeListener { _, isChecked ->
            mViewModel.dispFavorite = isChecked
            // The filter switch builds a new adapter over the other list instead of notifying the
            // old one, because an adapter keeps the list it was created with.
            changeFavoriteFilter()
        }
        val mainRecyclerView: RecyclerView = findViewById(R.id.mainRecyclerView)
        mainRecyclerView.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // Ten pixels on every side of each cell, so neighbouring cells end up twenty pixels apart.
        mainRecyclerView.addItemDecoration(ItemOffsetDecoration(10))
    }

    override fun onResume() {
        super.onResume()

        val loadingLayout: RelativeLayout = findViewById(R.id.layout_progress)
        loadingLayout.visibility = View.VISIBLE
        // The overlay stays visible until updateView hides it after the presenter reports back.
        mPresenter.initialize()
    }

    private fun changeFavoriteFilter(){
        mAdapter = PhotoListAdapter(this, this, if (mViewModel.dispFavorite) mViewModel.favoritePhotos else mViewModel.photos)
        val recyclerView: RecyclerView = findViewById(R.id.mainRecyclerView)
        recyclerView.adapter = mAdapter
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes the adapter's own list, which is the filtered or full list
        // currently on screen.
        mAdapter?.itemList?.let { itemList ->
            itemList[position]?.let {
                mPresenter.onClickPhoto(it, position)
            }
        }
    }

    override fun onFavoriteClick(view: View, position: Int) {
        mAdapter?.itemList?.let { itemList ->
            itemList[position]?.let {
                mPresenter.onClickFavorite(it, position)
            }
        }
    }

    override fun updateView() {
        val loadingLayout: RelativeLayout = findViewById(R.id.layout_progress)
        loadingLayout.visibility = View.INVISIBLE

        val mainRecyclerView: RecyclerView? = findViewById(R.id.mainRecyclerView)
        mainRecyclerView?.let {
            // Only the first call creates the adapter, picking the list from the filter; later
            // calls just redraw the existing one, which keeps the list reference it was given.
            if(mAdapter == null){
                mAdapter = PhotoListAdapter(this, this, if (mViewModel.dispFavorite) mViewModel.favoritePhotos else mViewModel.photos)
                it.adapter = mAdapter
            } else {
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onErrorOccurred(errMsg: String) {
        // Show error message
        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) {
            // Confirming the alert closes the screen through onBackPressed.
            onBackPressed()
        }
    }

    override fun completedPostAlreadyReadPhoto(pos: Int) {
        // The same filter flag resolves pos, so it points at the item that was tapped in the
        // displayed list.
        val model = if (mViewModel.dispFavorite) mViewModel.favoritePhotos[pos] else mViewModel.photos[pos]

        // Set CommemorativePhoto object to manager
        MicDataManager.getInstance().tmpCommemorativePhoto = model.commemorativePhoto
        // PhotoDetaiActivityに遷移
        val bundle = Bundle()
        // The read state held in the view model travels to PhotoDetailActivity under this key,
        // next to the photo placed in MicDataManager.
        bundle.putBoolean("key_previous_is_already_read", mViewModel.previousAlreadyRead)
        activityTransition(PhotoDetailActivity::class.java, bundle)
    }

    override fun completedPostFavoritePhoto(pos: Int) {
        val mainRecyclerView: RecyclerView? = findViewById(R.id.mainRecyclerView)
        mainRecyclerView?.let {
            // A full redraw lets the bound hearts pick up each item's current is_favorite value.
            it.adapter?.notifyDataSetChanged()
        }
    }

    // Adds the same margin on every side of each grid item
    inner class ItemOffsetDecoration(private val mItemOffset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The offsets are set rather than added, so the same margin results whatever the
            // superclass put in outRect.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }

    }
}
