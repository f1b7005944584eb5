package jp.co.pelrira.diamond.ui.concierge

import android.view.View
import jp.co.pelrira.diamond.ui.ad.AdFixture
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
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
class ConDistributeTest {
    @org.junit.After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun listsTheAdsScheduleAndOpensItsStatistics() {
        SignedInUser.register()
        val now = System.currentTimeMillis()
        val ad = AdFixture.adWithSchedule(now + 86_400_000, now + 2 * 86_400_000, concierge = true)
        val controller = Robolectric.buildActivity(ConDistributeActivity::class.java, AdFixture.intent(ConDistributeActivity::class.java,
            "key_article_uuid" to ad.articleUuid, "key_article_title" to "My Shop")).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.con_distribute_container)
        TestHost.idleUntil { list.adapter?.itemCount == 1 }
        assertEquals("My Shop", activity.findViewById<TextView>(R.id.title_text).text.toString())

        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConDetailActivity::class.java.name, next.component!!.className)
        assertEquals(ad.scheduleUuid, next.getBundleExtra("extra_data_key")!!.getString("key_schedule_uuid"))
    }
}
