/*
 * Tests the album and the photo detail against the server. Each test makes a fresh mic, posts one
 * unread commemorative photo for it and opens a screen. It then reads the photo's state back
 * through NewMicUser.photos. The first test goes from a tap in PhotoListActivity to the start of
 * the detail screen. The second starts PhotoDetailActivity directly, with the handed-over state
 * set up by hand.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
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
class PhotoTest {
    @Test
    fun tappingAnUnreadPhotoInTheAlbumMarksItReadAndOpensItsDetail() {
        val mic = NewMicUser.create("Album")
        val cmem = NewMicUser.postPhoto(mic)
        val activity = Robolectric.buildActivity(PhotoListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mainRecyclerView)
        // With one photo posted, the loaded list shows exactly one row.
        TestHost.idleUntil { list.childCount == 1 }

        list.getChildAt(0).performClick()
        TestHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PhotoDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The read state is checked on the server, not on screen, by finding the posted photo
        // among the mic's photos by its uuid.
        assertTrue(NewMicUser.photos(mic).first { it.uuid == cmem }.is_already_read)
    }

    @Test
    fun heartOnThePhotoDetailMakesThePhotoAFavourite() {
        val mic = NewMicUser.create("Detail")
        val cmem = NewMicUser.postPhoto(mic)
        // As PhotoList hands the photo over: through MicDataManager, with its previous read state.
        MicDataManager.instance.tmpCommemorativePhoto = NewMicUser.photos(mic).first { it.uuid == cmem }
        // The options travel in a Bundle under extra_data_key, the same wrapping the other tests
        // find in started intents.
        val intent = Intent().putExtra("extra_data_key", Bundle().apply { putBoolean("key_previous_is_already_read", true) })
        val activity = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        val heart = activity.findViewById<View>(R.id.btn_favorite_def)
        TestHost.idleUntil { heart.isShown }

        heart.performClick()
        // The flag is fetched from the server on every check, so the test ends only once the
        // heart's change has been stored.
        TestHost.idleUntil { NewMicUser.photos(mic).first { it.uuid == cmem }.is_favorite }
    }
}
