package jp.co.pelrira.diamond.ui.ad

import android.view.View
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
class AdScheduleTest {
    @org.junit.After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun editingASchedulesPinSavesTheNewPlaceAndCloses() {
        SignedInUser.register()
        val now = System.currentTimeMillis()
        val ad = AdFixture.adWithSchedule(now + 86_400_000, now + 2 * 86_400_000)
        val controller = Robolectric.buildActivity(AdScheduleActivity::class.java, AdFixture.intent(AdScheduleActivity::class.java,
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

    @Test
    fun bookingANewScheduleWithDialogsTakesThePointsFromTheUser() {
        SignedInUser.register()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The device's position, as the start (SplashActivity) has the location controller keep it.
        jp.co.pelrira.diamond.ui.startup.StartUpController.getInstance(app).activateLocationController()
        val lm = app.getSystemService(android.location.LocationManager::class.java)
        shadowOf(lm).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = 35.6812; longitude = 139.7671; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() })
        TestHost.idleUntil { jp.co.pelrira.diamond.manager.MicDataManager.instance.latitude != null }
        jp.co.pelrira.diamond.ui.startup.StartUpController.getInstance(app).deactivateLocationController()
        val now = System.currentTimeMillis()
        val ad = AdFixture.adWithSchedule(now - 3_600_000, now + 86_400_000)

        val controller = Robolectric.buildActivity(AdScheduleActivity::class.java,
            AdFixture.intent(AdScheduleActivity::class.java, "key_article_uuid" to ad.articleUuid)).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        TestHost.idleUntil { activity.findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        // End date: the day after tomorrow, through the date dialog.
        activity.findViewById<View>(R.id.txt_date_end).performClick()
        TestHost.idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog() is android.app.DatePickerDialog }
        val end = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, 2) }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            updateDate(end[java.util.Calendar.YEAR], end[java.util.Calendar.MONTH], end[java.util.Calendar.DAY_OF_MONTH])
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Points: 200, through the number dialog.
        Thread.sleep(1100) // taps take one a second
        activity.findViewById<View>(R.id.txt_use_point).performClick()
        TestHost.idleUntil { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is android.app.DatePickerDialog && it.isShowing } }
        (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).apply {
            findViewById<android.widget.NumberPicker>(R.id.birth_year).value = 200
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.txt_use_point).text.toString() == "200" }

        Thread.sleep(1100)
        activity.findViewById<View>(R.id.bt_save_schedule).performClick()
        TestHost.idleUntil { activity.isFinishing }
        var list: org.json.JSONArray? = null
        jp.co.pelrira.diamond.communication.DiaApi.getListScheduleArticleFlyerV1(ad.articleUuid,
            jp.co.pelrira.diamond.communication.DiaApiDefine.GetListScheduleArticleFlyerV1.USER,
            jp.co.pelrira.diamond.manager.MicDataManager.instance.userUuid!!) { _, r -> list = org.json.JSONObject(r).getJSONArray("schedule_list") }
        TestHost.idleUntil { list != null }
        assertEquals(2, list!!.length())
        val booked = list!!.getJSONObject(1)
        assertEquals(200, booked.getJSONObject("property").getInt("point_consume_limit"))
        val bookedEnd = java.util.Calendar.getInstance().apply { timeInMillis = booked.getLong("end_time") }
        assertEquals(end[java.util.Calendar.DAY_OF_YEAR], bookedEnd[java.util.Calendar.DAY_OF_YEAR])
    }
}
