/*
 * Builds SplashActivity under Robolectric with an OBB storage registered through the shadow. It
 * then checks two things: the application Robolectric created is DiaApplication, and the version
 * view reads the LBL_APP_VER label, a space and 1.2.0.
 */
package jp.co.pelrira.diamond.ui.startup

import android.widget.TextView
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class SplashActivityTest {
    @Test
    fun startsUnderTheManifestsApplicationWithItsVersionLabel() {
        ShadowObbStorageManager.addObbStorage()
        // setup() runs create, start, resume and the first layout, so the version view can be read
        // at once.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(activity.application is DiaApplication)
        assertEquals("${activity.getString(R.string.LBL_APP_VER)} 1.2.0",
            activity.findViewById<TextView>(R.id.app_version_tutorial).text.toString())
    }
}
