/*
 * Checks the sandwich ad list. A new user posts one ad through the API, and the list screen must
 * show that ad and the user's point balance. Tapping the row must start AdDistributeActivity with
 * the ad's title in the extras.
 */
package jp.co.pelrira.diamond.ui.ad

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.ui.SignedInUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class AdListTest {
    @Test
    fun listsTheUsersAdWithThePointsAndOpensItsSchedules() {
        SignedInUser.register()
        // The post is asynchronous; the flag set in its callback lets the wait hold until the
        // server has the ad, before the list screen loads.
        var posted = false
        DiaApi.postArticleFlyerV1Sandwich("My Shop", "", "cat", listOf("p1", "p2")) { _, _ -> posted = true }
        TestHost.idleUntil { posted }

        val activity = Robolectric.buildActivity(AdListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sand_list_container)
        // The row and the point label load separately, so the wait holds until both have arrived.
        TestHost.idleUntil { list.adapter?.itemCount == 1 && activity.findViewById<TextView>(R.id.btn_point_value).text.isNotEmpty() }
        // 1000 is the balance this new user is expected to hold.
        assertEquals("1000", activity.findViewById<TextView>(R.id.btn_point_value).text.toString())

        // Laying out the list creates its row views, so the first row can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AdDistributeActivity::class.java.name, next.component!!.className)
        assertEquals("My Shop", next.getBundleExtra("extra_data_key")!!.getString("key_article_title"))
    }
}
