/*
 * Handles touches on the local thumbnail pager. It selects the local list if another list is
 * active, then syncs the main image pager to the thumbnail page on the main thread. Finally it
 * passes the event on to the touched view.
 */
package jp.co.pelrira.diamond.ui.startup

import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ローカルフォルダ一覧用のViewPagerタッチリスナ
 * @param activity アクティビティ
 */
class LocalPhotoTouchListener(private val activity: PhotoSelectActivity) : View.OnTouchListener{

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        val pager = activity.findViewById<ViewPager>(R.id.pager_local_photo_list)
        // A pager with no adapter counts as zero pages, so an empty list does not consume the
        // touch and nothing is synced.
        if (pager.adapter?.count ?:0 == 0){
            return false
        }
        if (activity.mSelectedPhotoKind != PhotoKind.LOCAL){
            activity.selectPhotoList(PhotoKind.LOCAL)
        }

        // 下部のサムネイル一覧の状態と同期
        GlobalScope.launch(Dispatchers.Main){
            val pagerImage = activity.findViewById<ViewPager>(R.id.pager_image)
            val pagerThumb = activity.findViewById<ViewPager>(R.id.pager_local_photo_list)
            pagerImage.setCurrentItem(pagerThumb.currentItem, false)
        }
        return v.onTouchEvent(ev)
    }
}
