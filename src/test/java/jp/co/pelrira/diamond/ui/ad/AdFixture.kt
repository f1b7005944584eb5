package jp.co.pelrira.diamond.ui.ad

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A signed-in user's ad with one schedule over Tokyo, booked through the app's API calls. */
object AdFixture {
    /** Screens a test opened; closed after it, so their animations and reloads don't run into the next test. */
    val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    class Ad(val articleUuid: String, val scheduleUuid: String)

    fun adWithSchedule(start: Long, end: Long, concierge: Boolean = false): Ad {
        var article: String? = null
        val done: (jp.co.pelrira.diamond.communication.HttpDefine.StatusCode, String) -> Unit =
            { _, r -> article = JSONObject(r).getJSONObject("article_info").getString("article_uuid") }
        if (concierge) DiaApi.postArticleFlyerV1Concierge("My Shop", "", "cat", listOf("p1", "p2"), 35.68, 139.76, done)
        else DiaApi.postArticleFlyerV1Sandwich("My Shop", "", "cat", listOf("p1", "p2"), done)
        TestHost.idleUntil { article != null }
        var schedule: String? = null
        DiaApi.postScheduleArticleFlyerV1(article!!, 35.6812, 139.7671, 3000, start, end, 300) { _, r ->
            schedule = JSONObject(r).getJSONObject("schedule_info").getString("schedule_uuid")
        }
        TestHost.idleUntil { schedule != null }
        return Ad(article!!, schedule!!)
    }

    /** An intent as BaseActivity.activityTransition makes it: the extras in the "extra_data_key" bundle. */
    fun intent(cls: Class<*>, vararg extras: Pair<String, String>): Intent {
        val b = Bundle()
        extras.forEach { b.putString(it.first, it.second) }
        return Intent(RuntimeEnvironment.getApplication(), cls).putExtra("extra_data_key", b)
    }

    /** The schedule as the server holds it now. */
    fun schedule(ad: Ad): JSONObject {
        var json: JSONObject? = null
        DiaApi.getScheduleArticleFlyerV1(ad.articleUuid, ad.scheduleUuid) { _, r -> json = JSONObject(r).getJSONObject("schedule_info") }
        TestHost.idleUntil { json != null }
        return json!!
    }

    /** Taps a photo frame and answers the picker with a small PNG. */
    fun pickPhoto(activity: Activity, frame: Int, name: String) {
        val file = File(activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<android.view.View>(frame).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Thread.sleep(1100) // the frames take one tap a second
    }
}
