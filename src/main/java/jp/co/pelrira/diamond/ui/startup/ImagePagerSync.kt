/*
 * Moves the activity's main image pager to a fixed page, without scroll animation, each time run
 * is called.
 */
package jp.co.pelrira.diamond.ui.startup

import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.R

/**
 * ViewPagerと同期
 */
class ImagePagerSync(private val activity: PhotoSelectActivity,private val position: Int) {

    fun run(){
        val pagerImage = activity.findViewById<ViewPager>(R.id.pager_image)
        pagerImage.setCurrentItem(position, false)
    }
}
