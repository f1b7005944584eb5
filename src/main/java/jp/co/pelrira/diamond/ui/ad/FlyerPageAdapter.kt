/*
 * Supplies one FlyerPageFragment per flyer plus a padding page at each end, where position 0 shows
 * the last flyer and the final position shows the first. It records each fragment it hands out, so
 * getItemPosition keeps only those. refresh clears that record, so the pager rebuilds every page.
 */
package jp.co.pelrira.diamond.ui.ad

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FlyerPageAdapter(fm: FragmentManager, var listData: List<FlyerPageModel>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragments = mutableListOf<Fragment>()
    // one extra page at each end for wrap-around scrolling
    override fun getCount(): Int {
        return listData.count() + 2
    }

    override fun getItem(position: Int): Fragment {
        val fragment = FlyerPageFragment(listData[getRealItemPosition(position)])
        mFragments.add(fragment)
        return fragment
    }

    override fun getItemPosition(obj: Any): Int {
        return (obj as? Fragment ?: POSITION_NONE)
            .takeIf { mFragments.contains(it) }
            ?.let { POSITION_UNCHANGED }
            ?: POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? Fragment)?.let {
            mFragments.remove(it)
            super.destroyItem(container, position, it)
        }
    }

    /**
     * This is the last index of listData, not the flyer count; with three flyers it is 2.
     */
    val realCount
        get() = listData.size - 1
    fun getRealItemPosition(pagerPosition: Int) = when (pagerPosition) {
        0 -> realCount
        realCount + 2 -> 0
        else -> pagerPosition - 1
    }

    fun refresh() {
        mFragments.clear()
        notifyDataSetChanged()
    }
}
