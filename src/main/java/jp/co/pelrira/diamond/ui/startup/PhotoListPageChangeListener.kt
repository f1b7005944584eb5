/*
 * When the listened pager settles on a page, moves the thumbnail pager of the currently selected
 * photo kind to the same index without animation. Scroll progress and scroll state changes are
 * ignored.
 */
package jp.co.pelrira.diamond.ui.startup

import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 独自アクティビティの画像リストのページが変更された際に呼ばれるリスナ
 * @param activity 独自アクティビティ
 */
class PhotoListPageChangeListener(private val activity: PhotoSelectActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Only LOCAL and SERVER have a thumbnail pager to sync; any other kind changes nothing.
        when (activity.mSelectedPhotoKind){
            PhotoKind.LOCAL -> {
                // Posted to the main thread, so the thumbnail pager moves after this page-change
                // callback returns.
                GlobalScope.launch (Dispatchers.Main){
                    val pagerImage = activity.findViewById<ViewPager>(R.id.pager_local_photo_list)
                    pagerImage.setCurrentItem(position, false)
                }
            }
            PhotoKind.SERVER -> {
                GlobalScope.launch (Dispatchers.Main){
                    val pagerImage = activity.findViewById<ViewPager>(R.id.pager_server_photo_list)
                    pagerImage.setCurrentItem(position, false)
                }
            }
            else -> {

            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
