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
class ConScheduleTest {
    @org.junit.After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun editingASchedulesPinSavesTheNewPlaceAndCloses() {
        SignedInUser.register()
        val now = System.currentTimeMillis()
        val ad = AdFixture.adWithSchedule(now + 86_400_000, now + 2 * 86_400_000, concierge = true)
        val controller = Robolectric.buildActivity(ConScheduleActivity::class.java, AdFixture.intent(ConScheduleActivity::class.java,
            "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid)).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.txt_use_point).text.toString() == "300" }

        activity.findViewById<com.mapbox.mapboxsdk.maps.MapView>(R.id.mapView).mapboxMapForHost!!
            .performMapClick(com.mapbox.mapboxsdk.geometry.LatLng(35.70, 139.70))
        activity.findViewById<View>(R.id.bt_save_schedule).performClick()
        TestHost.idleUntil { activity.isFinishing }
        val saved = AdFixture.schedule(ad).getJSONObject("property")
        assertEquals(35.70, saved.getDouble("lat"), 1e-9)
        assertEquals(139.70, saved.getDouble("lon"), 1e-9)
    }
}
