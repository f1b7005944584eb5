/*
 * View helpers: a click listener that ignores clicks within 1000 ms of the last accepted one, and
 * a recursive visibility setter for all descendants of a ViewGroup.
 */
package jp.co.pelrira.diamond.extension

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    // Each call to this function keeps its own timestamp, so the throttle applies per listener.
    var pushedAt = 0L
    this.setOnClickListener {
        if (System.currentTimeMillis() - pushedAt < 1000) return@setOnClickListener
        pushedAt = System.currentTimeMillis()
        listener(it)
    }
}

fun View.changeWholeChildrenVisibility(value: Int) {
    (this as? ViewGroup)?.children?.forEach {
        it.visibility = value
        // Children of these types take the new visibility themselves, but their own children are
        // left unchanged.
        if (it !is RecyclerView && it !is TabLayout && it !is ViewPager) { // RecyclerViewなどは処理しない
            it.changeWholeChildrenVisibility(value)
        }
    }
}
