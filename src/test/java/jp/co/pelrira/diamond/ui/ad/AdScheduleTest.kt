/*
 * Tests the flyer schedule screen, opened for an ad that AdFixture creates with one schedule. It
 * covers the pin edit, booking a new schedule by setting the end date and points through the
 * screen's dialogs, and dialogs that survive a system recreation. Before tapping, the booking
 * tests wait for layout_progress to hide, and they sleep 1.1 s between taps. Each dialog is
 * confirmed with its positive button, and the test then checks either the screen's text fields or
 * the schedule list the server returns. AdFixture.closeAll runs after every test.
 */
package jp.co.pelrira.diamond.ui.ad

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.ui.startup.StartUpController
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class AdScheduleTest {
    @After
    fun closeScreens() = AdFixture.closeAll()

    /**
     * Reuses the shared pin-edit check, with its flag set to false for this screen.
     */
    @Test
    fun editingASchedulesPinSavesTheNewPlaceAndCloses() = AdFixture.editedPinIsSaved(false, AdScheduleActivity::class.java)

    @Test
    fun bookingANewScheduleWithDialogsTakesThePointsFromTheUser() {
        SignedInUser.register()
        val app = RuntimeEnvironment.getApplication()
        // The device's position, as the start (SplashActivity) has the location controller keep it.
        StartUpController.getInstance(app).activateLocationController()
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.6812; longitude = 139.7671; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        // The wait ends once the simulated position has reached MicDataManager. The location
        // controller is then deactivated for the rest of the test.
        TestHost.idleUntil { MicDataManager.instance.latitude != null }
        StartUpController.getInstance(app).deactivateLocationController()
        val now = System.currentTimeMillis()
        // The existing schedule runs from one hour ago (3_600_000 ms) to one day ahead (86_400_000
        // ms).
        val ad = AdFixture.adWithSchedule(now - 3_600_000, now + 86_400_000)

        val activity = AdFixture.open(AdScheduleActivity::class.java, "key_article_uuid" to ad.articleUuid)
        TestHost.idleUntil { activity.findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        // End date: the day after tomorrow, through the date dialog.
        activity.findViewById<View>(R.id.txt_date_end).performClick()
        TestHost.idleUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
        // end is today plus two days: for example, the 10th of a month gives the 12th. Its day of
        // year is compared with the saved end_time at the end.
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(end[Calendar.YEAR], end[Calendar.MONTH], end[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Points: 200, through the number dialog.
        Thread.sleep(1100) // taps take one a second
        activity.findViewById<View>(R.id.txt_use_point).performClick()
        // The points dialog is told apart from the date dialog by type. DatePickerDialog is also
        // an AlertDialog and may still be the latest one until the new dialog shows.
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is DatePickerDialog && it.isShowing } }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).apply {
            // The number picker found by R.id.birth_year is set straight to 200 and then
            // confirmed.
            findViewById<NumberPicker>(R.id.birth_year).value = 200
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The wait ends when the points field reads "200", meaning the dialog's choice has reached
        // the screen.
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.txt_use_point).text.toString() == "200" }

        Thread.sleep(1100)
        activity.findViewById<View>(R.id.bt_save_schedule).performClick()
        // Saving finishes the screen, so isFinishing marks the end of the save.
        TestHost.idleUntil { activity.isFinishing }
        val list = TestHost.await<JSONArray> { done ->
            DiaApi.getListScheduleArticleFlyerV1(ad.articleUuid, DiaApiDefine.GetListScheduleArticleFlyerV1.USER,
                MicDataManager.instance.userUuid!!) { _, r -> done(JSONObject(r).getJSONArray("schedule_list")) }
        }
        // Two schedules are expected: the one AdFixture made, and the booked one, which is
        // expected at index 1.
        assertEquals(2, list.length())
        val booked = list.getJSONObject(1)
        assertEquals(200, booked.getJSONObject("property").getInt("point_consume_limit"))
        val bookedEnd = Calendar.getInstance().apply { timeInMillis = booked.getLong("end_time") }
        // Only the day of year is compared, because this test never sets the end time of day.
        assertEquals(end[Calendar.DAY_OF_YEAR], bookedEnd[Calendar.DAY_OF_YEAR])
    }

    @Test
    fun dateAndTimeDialogsOpenWhenTheSystemRecreatesTheScreenSetItsEnd() {
        SignedInUser.register()
        val now = System.currentTimeMillis()
        // Both times lie in the future, from one day ahead to two days ahead.
        val ad = AdFixture.adWithSchedule(now + 86_400_000, now + 2 * 86_400_000)
        // The intent names both the article and its existing schedule.
        val controller = Robolectric.buildActivity(AdScheduleActivity::class.java, AdFixture.intent(AdScheduleActivity::class.java,
            "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid)).setup()
        // The controller is built here rather than through AdFixture.open, so it is added to
        // AdFixture.opened by hand and closeAll still closes it.
        AdFixture.opened += controller
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        confirmAfterRecreation(controller, R.id.txt_date_end) {
            (it as DatePickerDialog).updateDate(end[Calendar.YEAR], end[Calendar.MONTH], end[Calendar.DAY_OF_MONTH])
        }
        // The end date field is expected to show the chosen date as a zero-padded year-month-day
        // text.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(end.time), controller.get().findViewById<TextView>(R.id.txt_date_end).text.toString())
        confirmAfterRecreation(controller, R.id.txt_time_end) { (it as TimePickerDialog).updateTime(16, 30) }
        assertEquals("16:30", controller.get().findViewById<TextView>(R.id.txt_time_end).text.toString())
    }

    /** Opens a field's dialog, has the system recreate the screen, then sets and confirms the dialog it restores. */
    private fun confirmAfterRecreation(controller: ActivityController<AdScheduleActivity>, field: Int, set: (AlertDialog) -> Unit) {
        // controller.get() is called anew each time, because after recreate the controller hands
        // back the new activity.
        TestHost.idleUntil { controller.get().findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        Thread.sleep(1100) // taps take one a second
        controller.get().findViewById<View>(field).performClick()
        // ShadowDialog's latest dialog covers both the date picker and the time picker, whichever
        // one the field opens.
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Recreation destroys the activity while its dialog is showing. The wait below needs a
        // dialog showing again on the new activity, so the screen must restore it.
        controller.recreate()
        TestHost.idleUntil { controller.get().findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { set(this); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Waits until the dialog is gone, so the caller reads the field only after the choice is
        // applied.
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
    }
}
