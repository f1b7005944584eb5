/*
 * Supplies a RankingBodyFragment for each ranking tab to a ViewPager, built from the shared
 * RankingViewModel. getItemPosition always returns POSITION_NONE, so refresh makes the pager drop
 * and rebuild its pages with current data.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class RankingTabPagerAdapter(fm: FragmentManager, private val viewModel: RankingViewModel, private val tabSize: Int) :
    FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // The tab is written into the view model before its lists are read, and the same tab is
        // passed to the fragment.
        viewModel.currentTab = RankingViewModel.EnTabName.toTabName(position)
        return RankingBodyFragment(viewModel.getRankingList(), viewModel.getMyRanking(), viewModel.currentTab)
    }

    override fun getCount(): Int {
        return tabSize
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        if (position <= count) {
            // Throws if the fragment has no manager any more. destroyAllItem catches and ignores
            // such exceptions.
            val manager: FragmentManager = (obj as Fragment).fragmentManager!!
            val trans: FragmentTransaction = manager.beginTransaction()
            trans.remove(obj)
            trans.commit()
        }
    }

    fun destroyAllItem(pager: ViewPager) {
        // Visits positions 0 to count minus 2. With tabSize 4, that is 0, 1 and 2.
        for (i in 0 until (count-1)) {
            try {
                val o = instantiateItem(pager, i)
                destroyItem(pager, i, o)
            } catch (e: Exception) {
            }

        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
