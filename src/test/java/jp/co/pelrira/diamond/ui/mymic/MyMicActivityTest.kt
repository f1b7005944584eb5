/*
 * Checks that the home map of MyMicActivity draws a mic made through NewMicUser at the position
 * the server holds for it, and that its profile button starts ProfileActivity.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.widget.Button
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.profile.ProfileActivity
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
class MyMicActivityTest {
    @Test
    fun homeMapPutsMyMicWhereTheServerHasItAndOpensProfile() {
        NewMicUser.create("Home")
        val activity = Robolectric.buildActivity(MyMicActivity::class.java).setup().get()
        val map = NewMicUser.map(activity)
        // These are the coordinates NewMicUser.create stores in MicDataManager before saving, so
        // the mic is expected at exactly this point.
        val mic = com.mapbox.mapboxsdk.geometry.LatLng(35.6812, 139.7671)
        TestHost.idleUntil { map.queryRenderedFeatures(map.projection.toScreenLocation(mic), MyMicViewModel.LAYER_ID_MY_MIC_IMAGE).isNotEmpty() }

        activity.findViewById<Button>(R.id.btn_profile).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
