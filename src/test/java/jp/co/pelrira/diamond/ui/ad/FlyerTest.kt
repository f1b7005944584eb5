/*
 * Tests the flyer screen, both as the photo detail screen launches it and when opened directly
 * from local photo files. The first test follows the whole path. A new mic with a posted photo
 * becomes the commemorative photo, and the detail screen plays the sandwich man's animation and
 * starts the flyer activity with an intent that carries the article and schedule uuids. The flyer
 * is then built from that same intent, its pages are checked and its URL button is pressed. The
 * second test checks that a recreated flyer loads its first page image again.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.ui.mymic.NewMicUser
import jp.co.pelrira.diamond.ui.mymic.PhotoDetailActivity
import jp.co.pelrira.diamond.util.FileIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    fun aPhotoOpenedFromTheMapPlaysTheFlyerThenShowsItsPagesAndItsUrlGoesThroughTheRedirect() {
        // A photo opened as MyMic opens it (the mail-bag path) while the stand-in's flyer is scheduled over the mic.
        val mic = NewMicUser.create("Flyer")
        val cmem = NewMicUser.postPhoto(mic)
        // The posted photo is picked by its uuid from the mic's photo list.
        MicDataManager.instance.tmpCommemorativePhoto = NewMicUser.photos(mic).first { it.uuid == cmem }
        // The photos' server comes from the notice, as the boot stores it.
        DiaGenericDataStore.instance.noticeData = TestHost.await { done -> DiaApi.getNoticeDataV1 { _, r -> done(DiaApiModel.parseGetNoticeDataResult(r)!!) } }
        val extras = Bundle().apply {
            putFloat(PhotoDetailActivity.PARAM_KEY_PARENT_VIEW_W, 1080f); putFloat(PhotoDetailActivity.PARAM_KEY_PARENT_VIEW_H, 1920f)
            putFloat(PhotoDetailActivity.PARAM_KEY_MAILER_BAT_START_X, 300f); putFloat(PhotoDetailActivity.PARAM_KEY_MAILER_BAT_START_Y, 600f)
        }
        // The bundle is placed under "extra_data_key", the same key the flyer intent later carries
        // its own bundle under.
        val detail = Robolectric.buildActivity(PhotoDetailActivity::class.java, Intent().putExtra("extra_data_key", extras)).setup()
        AdFixture.opened += detail
        // The wait ends only when the detail screen has started another activity.
        TestHost.idleUntil(60_000, 200) { shadowOf(detail.get()).peekNextStartedActivity() != null }
        // The sandwich man's animation was played before the flyer opened.
        assertTrue(detail.get().findViewById<View>(R.id.layout_chindonya_animate).findViewById<View>(R.id.imgv_chindonya).background is AnimationDrawable)
        // nextStartedActivity takes the recorded intent, which is then used unchanged to build the
        // flyer screen.
        val intent = shadowOf(detail.get()).nextStartedActivity
        val flyer = intent.getBundleExtra("extra_data_key")!!
        val ad = AdFixture.Ad(flyer.getString("key_article_uuid")!!, flyer.getString("key_schedule_uuid")!!)
        // This is the reference count before the URL press; the final check expects exactly one
        // more, for example 3 becoming 4.
        val refs = AdFixture.schedule(ad).getJSONObject("property").getInt("url_reference_count")

        val controller = Robolectric.buildActivity(FlyerActivity::class.java, intent).setup()
        AdFixture.opened += controller
        val activity = controller.get()
        assertEquals("Stand-in flyer", activity.findViewById<TextView>(R.id.title_text).text.toString())
        val pager = activity.findViewById<ViewPager>(R.id.flyer_pager)
        // The pager is expected to hold four pages.
        assertEquals(4, pager.adapter!!.count)
        // The first page counts as shown once its ImageView has a drawable.
        TestHost.idleUntil { pager.findViewById<ImageView>(R.id.flyer_item)?.drawable != null }

        activity.findViewById<View>(R.id.btn_title_url).performClick()
        TestHost.idleUntil { activity.findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        // The URL press is judged only by the server's counter, read after the progress layout
        // hides.
        assertEquals(refs + 1, AdFixture.schedule(ad).getJSONObject("property").getInt("url_reference_count"))
    }

    @Test
    fun aFlyerTheSystemRecreatesShowsItsPagesAgain() {
        TestHost.bootedDevice()
        for (photo in listOf("p1", "p2")) {
            // Each photo is written as a 40 x 30 PNG under the local name that
            // PARAM_KEY_PHOTO_ID_LIST then lists.
            FileIO.buildLocalFile(photo).outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val extras = Bundle().apply {
            putString(FlyerActivity.PARAM_KEY_TITLE, "My Shop"); putStringArrayList(FlyerActivity.PARAM_KEY_PHOTO_ID_LIST, arrayListOf("p1", "p2"))
        }
        val controller = Robolectric.buildActivity(FlyerActivity::class.java, Intent().putExtra("extra_data_key", extras)).setup()
        AdFixture.opened += controller
        TestHost.idleUntil { controller.get().findViewById<ViewPager>(R.id.flyer_pager).findViewById<ImageView>(R.id.flyer_item)?.drawable != null }
        // After recreate, the new activity's pager must load its first image again, with the same
        // extras.
        controller.recreate()
        TestHost.idleUntil { controller.get().findViewById<ViewPager>(R.id.flyer_pager).findViewById<ImageView>(R.id.flyer_item)?.drawable != null }
    }
}
