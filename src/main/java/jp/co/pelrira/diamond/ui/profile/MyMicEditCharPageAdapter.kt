/*
 * Pages through listData in a loop by adding one extra page at each end. Page 0 shows the last
 * item, and the page after the last item shows the first. getRealItemPosition maps pager positions
 * back to list indexes. Fragments made since the last refresh are tracked, and only those are
 * reported as unchanged. So refresh makes the pager rebuild every page.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class MyMicEditCharPageAdapter(
    fm : FragmentManager,
    var listData: List<MyMicEditCharPageModel>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragments : MutableList<Fragment> = mutableListOf()

    override fun getCount(): Int {
        // Example: 3 items give 5 pages, one wrap page at each end.
        return listData.size + 2
    }

    override fun getItem(position: Int): Fragment {
        // The fragment keeps its model in arguments that survive recreation by the fragment
        // manager.
        val fragment = MyMicEditCharPageFragment(listData[getRealItemPosition(position)])
        mFragments.add(fragment)
        return fragment
    }

    override fun getItemPosition(obj: Any): Int {
        return when (obj) {
            is Fragment -> {
                // An untracked fragment reports POSITION_NONE, so the pager destroys it and asks
                // getItem for a new one.
                if (mFragments.contains(obj)) return PagerAdapter.POSITION_UNCHANGED
                else return PagerAdapter.POSITION_NONE
            }
            else -> PagerAdapter.POSITION_NONE
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        when (obj) {
            is Fragment -> {
                // Untracking before destruction keeps a destroyed fragment from later being
                // reported as unchanged.
                mFragments.remove(obj)
                super.destroyItem(container, position, obj)
            }
        }
    }

    /**
     * This is the index of the last item, not a count. With 3 items it gives 2, so page 0 maps to
     * 2, page 4 maps to 0, and pages 1 to 3 map to 0 to 2.
     */
    fun getRealCount(): Int = listData.size - 1

    fun getRealItemPosition(pagerPosition: Int): Int {
        return when (pagerPosition) {
            0 -> getRealCount()
            getRealCount() + 2 -> 0
            else -> pagerPosition - 1
        }
    }

    fun refresh() {
        mFragments.clear()
        // Clearing first makes every current fragment report POSITION_NONE during the change
        // notification.
        notifyDataSetChanged()
    }
}
