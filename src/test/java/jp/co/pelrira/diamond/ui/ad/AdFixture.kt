/*
 * Builds the server data and screen launches that the ad and concierge tests share. adWithSchedule
 * posts an article and then a schedule through DiaApi, awaiting each answer, and returns both
 * uuids. open builds a screen with extras packed as intent packs them and records its controller
 * in opened, so closeAll can tear it down after the test. The three check methods take the screen
 * classes as parameters, so one body serves both the sandwich and concierge variants. Each check
 * starts from signedInUsersFutureAd, which registers a new user, so no check depends on data from
 * an earlier test.
 */
package jp.co.pelrira.diamond.ui.ad

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.util.PreferenceIO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** A signed-in user's ad with one schedule over Tokyo, booked through the app's API calls. */
object AdFixture {
    /** Screens a test opened; closed after it, so their animations and reloads don't run into the next test. */
    val opened = mutableListOf<ActivityController<*>>()

    fun closeAll() {
        // runCatching keeps one screen that fails to pause, stop or destroy from stopping the
        // rest; the list is cleared either way, so the next test starts with none.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /**
     * The uuids the server gave the article and its schedule; a schedule is looked up by both.
     */
    class Ad(val articleUuid: String, val scheduleUuid: String)

    fun adWithSchedule(start: Long, end: Long, concierge: Boolean = false): Ad {
        /**
         * The article must exist before its schedule can be posted, so the two awaits run in this
         * order and the schedule uses the article's uuid.
         */
        val article = TestHost.await<String> { done ->
            val answer: (HttpDefine.StatusCode, String) -> Unit =
                { _, r -> done(JSONObject(r).getJSONObject("article_info").getString("article_uuid")) }
            // Only the concierge post carries coordinates of its own; both variants get the same
            // title, category and two photo ids.
            if (concierge) DiaApi.postArticleFlyerV1Concierge("My Shop", "", "cat", listOf("p1", "p2"), 35.68, 139.76, answer)
            else DiaApi.postArticleFlyerV1Sandwich("My Shop", "", "cat", listOf("p1", "p2"), answer)
        }
        /**
         * Posts a schedule at 35.6812, 139.7671 with range 3000 and point limit 300; the detail
         * and edit checks below read these same values back from the screens.
         */
        val schedule = TestHost.await<String> { done ->
            DiaApi.postScheduleArticleFlyerV1(article, 35.6812, 139.7671, 3000, start, end, 300) { _, r ->
                done(JSONObject(r).getJSONObject("schedule_info").getString("schedule_uuid"))
            }
        }
        return Ad(article, schedule)
    }

    /** An intent as BaseActivity.activityTransition makes it: the extras in the "extra_data_key" bundle. */
    fun intent(cls: Class<*>, vararg extras: Pair<String, String>): Intent {
        // Every extra is stored as a string, so a test that needs another type builds its bundle
        // itself, as FlyerTest does.
        val b = Bundle()
        extras.forEach { b.putString(it.first, it.second) }
        return Intent(RuntimeEnvironment.getApplication(), cls).putExtra("extra_data_key", b)
    }

    /** The schedule as the server holds it now. */
    fun schedule(ad: Ad): JSONObject = TestHost.await { done ->
        DiaApi.getScheduleArticleFlyerV1(ad.articleUuid, ad.scheduleUuid) { _, r -> done(JSONObject(r).getJSONObject("schedule_info")) }
    }

    /** Taps a photo frame and answers the picker with a small PNG. */
    fun pickPhoto(activity: Activity, frame: Int, name: String) {
        // A real 40 by 30 PNG is written to the cache dir so the picker result points at a file
        // the screen can open.
        val file = File(activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<View>(frame).performClick()
        // The frame's click starts a picker for a result; the shadow returns that request so the
        // result below is delivered to the same intent.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Thread.sleep(1100) // the frames take one tap a second
    }

    /** Opens a screen with extras as activityTransition passes them; closed after the test. */
    fun open(screen: Class<out Activity>, vararg extras: Pair<String, String>): Activity =
        Robolectric.buildActivity(screen, intent(screen, *extras)).setup().also { opened += it }.get()

    /** A new signed-in user's ad with a schedule from tomorrow to the day after. */
    private fun signedInUsersFutureAd(concierge: Boolean): Ad {
        SignedInUser.register()
        // 86_400_000 ms is one day: with now at 0 the schedule runs from 86_400_000 to
        // 172_800_000, so it has not started, which the edit pencil in the detail check needs.
        val now = System.currentTimeMillis()
        return adWithSchedule(now + 86_400_000, now + 2 * 86_400_000, concierge)
    }

    /** Jobs 25 and 31: the ad's schedule is listed; a tap opens its statistics. */
    fun scheduleListOpensDetail(concierge: Boolean, screen: Class<out Activity>, listId: Int, detail: Class<*>) {
        val ad = signedInUsersFutureAd(concierge)
        // The title travels as an extra and is asserted in title_text below.
        val activity = open(screen, "key_article_uuid" to ad.articleUuid, "key_article_title" to "My Shop")
        val list = activity.findViewById<RecyclerView>(listId)
        // One row is expected because the new user's ad has exactly one schedule.
        TestHost.idleUntil { list.adapter?.itemCount == 1 }
        assertEquals("My Shop", activity.findViewById<TextView>(R.id.title_text).text.toString())

        // Measuring and laying out the list at 1000 by 1000 makes it create its row views, so
        // getChildAt(0) has a child to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        // nextStartedActivity takes the intent the row click started; the schedule uuid must
        // arrive inside the extra_data_key bundle.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(detail.name, next.component!!.className)
        assertEquals(ad.scheduleUuid, next.getBundleExtra("extra_data_key")!!.getString("key_schedule_uuid"))
    }

    /** Jobs 27 and 33: a schedule's statistics, and its edit button while it has not started. */
    fun detailShowsStatisticsAndEdit(concierge: Boolean, screen: Class<out Activity>, edit: Class<*>) {
        val ad = signedInUsersFutureAd(concierge)
        val activity = open(screen, "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid,
            "key_article_title" to "My Shop")
        val limit = activity.findViewById<TextView>(R.id.cell_point_limit_text)
        // The point limit showing "300" marks the schedule as loaded; the other fields are read
        // only after it.
        TestHost.idleUntil { limit.text.toString() == "300" }
        // The place reads as the posted coordinates joined by a comma and a space.
        assertEquals("35.6812, 139.7671", activity.findViewById<TextView>(R.id.place_name_text).text.toString())
        // A schedule that has just been made has been seen zero times.
        assertEquals("0", activity.findViewById<TextView>(R.id.cell_ad_seen_text).text.toString())

        val pencil = activity.findViewById<View>(R.id.pencil_icon)
        // The pencil is visible because the schedule starts a day from now.
        assertEquals(View.VISIBLE, pencil.visibility)
        pencil.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(edit.name, next.component!!.className)
        assertEquals(ad.scheduleUuid, next.getBundleExtra("extra_data_key")!!.getString("key_schedule_uuid"))
    }

    /**
     * Jobs 26 and 32: a schedule's pin moved on the map is saved and the screen closes; a user who
     * chose miles reads the range in miles (the schedule's 3 km is not offered, so the first, 500 m).
     */
    fun editedPinIsSaved(concierge: Boolean, screen: Class<out Activity>) {
        val ad = signedInUsersFutureAd(concierge)
        // Miles are chosen before the screen opens, so the range label is built in miles from the
        // start.
        PreferenceIO(RuntimeEnvironment.getApplication()).isKm = false
        val activity = open(screen, "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid)
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.txt_use_point).text.toString() == "300" }
        // 500 m divided by 1609.344 m per mile is about 0.3107, shown as 0.31mile.
        assertEquals("0.31mile", activity.findViewById<TextView>(R.id.txt_bt_area).text.toString())

        // A map click at 35.70, 139.70 moves the schedule's pin as a user's tap would.
        activity.findViewById<MapView>(R.id.mapView).mapboxMapForHost!!.performMapClick(LatLng(35.70, 139.70))
        activity.findViewById<View>(R.id.bt_save_schedule).performClick()
        // The screen finishes once save is answered, so the server read below sees the saved
        // schedule.
        TestHost.idleUntil { activity.isFinishing }
        val saved = schedule(ad).getJSONObject("property")
        // With a tolerance of 1e-9, the coordinates must come back exactly as clicked.
        assertEquals(35.70, saved.getDouble("lat"), 1e-9)
        assertEquals(139.70, saved.getDouble("lon"), 1e-9)
    }
}
