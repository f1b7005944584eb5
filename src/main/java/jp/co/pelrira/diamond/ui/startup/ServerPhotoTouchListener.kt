/*
 * Server counterpart of the local thumbnail touch listener. It selects the server list if needed,
 * then syncs the main image pager to the server thumbnail page and passes the event on.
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
 * サーバフォルダ一覧用のViewPagerタッチリスナ
 * @param activity アクティビティ
 */
class ServerPhotoTouchListener(private val activity: PhotoSelectActivity): View.OnTouchListener {

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        // Unlike the local listener, there is no empty-pager check, so every touch triggers
        // selection and sync.
        if (activity.mSelectedPhotoKind != PhotoKind.SERVER){
            activity.selectPhotoList(PhotoKind.SERVER)
        }

        // 下部のサムネイル一覧の状態と同期
        GlobalScope.launch(Dispatchers.Main){
            val pagerImage = activity.findViewById<ViewPager>(R.id.pager_image)
            val pagerThumb = activity.findViewById<ViewPager>(R.id.pager_server_photo_list)
            pagerImage.setCurrentItem(pagerThumb.currentItem, false)
        }

        return v.onTouchEvent(ev)
    }
}
