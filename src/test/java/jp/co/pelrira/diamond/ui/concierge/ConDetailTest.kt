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
class ConDetailTest {
    @org.junit.After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun showsTheSchedulesStatisticsAndOffersEditBeforeItStarts() {
        SignedInUser.register()
        val now = System.currentTimeMillis()
        val ad = AdFixture.adWithSchedule(now + 86_400_000, now + 2 * 86_400_000, concierge = true)
        val controller = Robolectric.buildActivity(ConDetailActivity::class.java, AdFixture.intent(ConDetailActivity::class.java,
            "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid, "key_article_title" to "My Shop")).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        val limit = activity.findViewById<TextView>(R.id.cell_point_limit_text)
        TestHost.idleUntil { limit.text.toString() == "300" }
        assertEquals("35.6812, 139.7671", activity.findViewById<TextView>(R.id.place_name_text).text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.cell_ad_seen_text).text.toString())

        val pencil = activity.findViewById<View>(R.id.pencil_icon)
        assertEquals(View.VISIBLE, pencil.visibility)
        pencil.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConScheduleActivity::class.java.name, next.component!!.className)
        assertEquals(ad.scheduleUuid, next.getBundleExtra("extra_data_key")!!.getString("key_schedule_uuid"))
    }
}
