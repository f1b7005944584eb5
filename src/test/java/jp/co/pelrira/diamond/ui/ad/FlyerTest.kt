package jp.co.pelrira.diamond.ui.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.ui.SignedInUser
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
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
class FlyerTest {
    @After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun showsTheFlyerPagesAndItsUrlGoesThroughTheRedirect() {
        SignedInUser.register()
        // The flyer over Tokyo, as PhotoDetail finds it, with its photos downloaded as the app does.
        val found = TestHost.await<JSONObject> { done -> DiaApi.getPointArticleFlyerV1(35.6812, 139.7671) { _, r -> done(JSONObject(r)) } }
        val article = found.getJSONObject("article_info")
        val photos = article.getJSONArray("photo_list").let { a -> ArrayList((0 until a.length()).map { a.getString(it) }) }
        photos.forEach { id -> assertEquals(true, TestHost.await<Boolean> { done -> runBlocking { downloadPhotoTask(id, done) } }) }
        val ad = AdFixture.Ad(article.getString("article_uuid"), found.getString("schedule_uuid"))
        val refs = AdFixture.schedule(ad).getJSONObject("property").getInt("url_reference_count")
        val intent = AdFixture.intent(FlyerActivity::class.java, "key_article_title" to article.getString("title"),
            "key_article_url" to article.getString("url"), "key_article_uuid" to ad.articleUuid, "key_schedule_uuid" to ad.scheduleUuid)
        intent.getBundleExtra("extra_data_key")!!.putStringArrayList("key_article_photo_list", photos)
        val controller = Robolectric.buildActivity(FlyerActivity::class.java, intent).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        assertEquals("Stand-in flyer", activity.findViewById<TextView>(R.id.title_text).text.toString())
        val pager = activity.findViewById<ViewPager>(R.id.flyer_pager)
        assertEquals(4, pager.adapter!!.count)
        TestHost.idleUntil { pager.findViewById<ImageView>(R.id.flyer_item)?.drawable != null }

        activity.findViewById<View>(R.id.btn_title_url).performClick()
        TestHost.idleUntil { activity.findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        assertEquals(refs + 1, AdFixture.schedule(ad).getJSONObject("property").getInt("url_reference_count"))
    }
}
