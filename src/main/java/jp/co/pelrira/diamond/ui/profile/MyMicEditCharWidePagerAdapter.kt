/*
 * Feeds avatar pages to a ViewPager as a ring, with copies of the last three entries before the
 * real list and copies of the first three after it, so swiping can pass either end. getItem maps a
 * pager position to a list index and records the fragment it creates, and destroyItem removes it
 * again. getItemPosition keeps only recorded fragments, which is how refresh makes every page
 * rebuild.
 */
package jp.co.pelrira.diamond.ui.profile

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MyMicEditCharWidePagerAdapter(fm: FragmentManager, var listData: List<MyMicEditCharPageModel>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragments: MutableList<Fragment> = ArrayList()

    override fun getCount(): Int {
        // Three wrapped pages sit on each side of the real ones.
        return listData.size + 6;
    }


    override fun getItem(position: Int): Fragment {
        val fragment = MyMicEditCharWidePageFragment(listData[getRealItemPosition(position)])
        mFragments.add(fragment)
        return fragment
    }


    // フラグメントの作成と削除をPagerAdapterに任せるためにPagerAdapterの内部キャッシュからも削除して、再作成を許可する
    override fun getItemPosition(obj: Any): Int {
        // A non-Fragment object becomes POSITION_NONE, which is never in the list, so it also gets
        // POSITION_NONE.
        return if (mFragments.contains(obj as? Fragment ?: POSITION_NONE) ) {
            POSITION_UNCHANGED
        } else {
            POSITION_NONE
        }
    }


    // フラグメントの作成と削除をPagerAdapterに任せるために削除したことを内部キャッシュに保存する
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as? Fragment
        if (fragment != null) {
            // The fragment leaves the record before the base class removes it, so a later rebuild
            // of this position is not taken as unchanged.
            mFragments.remove(fragment)
            super.destroyItem(container, position, obj)
        }
    }

    /**
     * This is the index of the last entry, not a count, and it is -1 for an empty list.
     */
    fun getRealCount(): Int {
        return listData.size-1;
    }

    /**
     * With five entries (last index 4, count 11), positions 0, 1 and 2 give 2, 3 and 4; positions
     * 3 to 7 give 0 to 4; positions 8, 9 and 10 give 0, 1 and 2. Every result is a valid index
     * only when the list has at least three entries.
     */
    private fun getRealItemPosition(pagerPosition: Int): Int {
        var realposition = 2;
        if (pagerPosition == 0) {
            realposition = getRealCount() - 2;
        } else if (pagerPosition == 1) {
            realposition =   getRealCount() - 1;
        } else if (pagerPosition == 2) {
            realposition =  getRealCount();

            // informationpositionがfakeの末端との時、realpositionは最初のデータposition
        } else if (pagerPosition == getRealCount() + 4) {
            realposition = 0;
        } else if (pagerPosition == getRealCount() + 5) {
            realposition =  1;
        } else if (pagerPosition == getRealCount() + 6) {
            realposition =  2;
        } else {
            realposition =   (pagerPosition - 3);
        }

        return realposition;
    }


    // データをリフレッシュするときに保存済みのフラグメントをすべて破棄する
    fun refresh() {
        // The record is emptied first, so during the notify getItemPosition answers POSITION_NONE
        // for every live page and each one is recreated from listData.
        mFragments.clear()
        notifyDataSetChanged()
    }
}
