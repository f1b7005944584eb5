/*
 * Feeds the thumbnail pager one PhotoTmbSlidePageFragment per model in listData, in list order;
 * only the current page's fragment is resumed, and the others stay at most started.
 */
package jp.co.pelrira.diamond.ui.startup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PhotoTmbSelectSlidePagerAdapter(fm: FragmentManager, private val listData: List<PhotoSlidePageViewModel>) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun getListData(): List<PhotoSlidePageViewModel> = listData

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Fragment {
        val data = listData[position]
        return PhotoTmbSlidePageFragment(data)
    }
}
