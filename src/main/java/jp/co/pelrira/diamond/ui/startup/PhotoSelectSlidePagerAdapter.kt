/*
 * Serves one PhotoSlidePageFragment per PhotoSlidePageViewModel and acts as the callback each
 * fragment gets, passing on only the report for index 0. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package jp.co.pelrira.diamond.ui.startup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager of the full-size photos. finishFirstPage runs once the first page's image is settled.
 */
class PhotoSelectSlidePagerAdapter(
    fm: FragmentManager,
    private val finishFirstPage: (() -> Unit)?,
    private val listData: List<PhotoSlidePageViewModel>
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), IPhotoSlidePageFragment {

    override fun getCount(): Int = listData.size

    /**
     * A new fragment per call, given its index so that onCompletedDownloadImage can tell page 0
     * apart.
     */
    override fun getItem(position: Int): Fragment = PhotoSlidePageFragment(this, position, listData[position])

    override fun onCompletedDownloadImage(index: Int) {
        if (index == 0) {
            // When no finishFirstPage was given, the report is dropped.
            finishFirstPage?.invoke()
        }
    }
}
