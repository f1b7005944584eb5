/*
 * Runs the startup flow up to picking up the nearest mic, then starts DropAnimationActivity. It
 * checks that the picked mic now has a route entry and that PhotoSelectActivity is started with
 * the jump-out animation flag set. StartupFlow.cleanUp runs after the test.
 */
package jp.co.pelrira.diamond.ui.startup

import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

/** Job 5: the carried mics are dropped here, then the photo choice opens. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class DropAnimationTest {
    @After
    fun tearDown() = StartupFlow.cleanUp()

    @Test
    fun carriedMicsAreDroppedThenPhotoSelectOpens() {
        StartupFlow.fresh()
        TestHost.bootedDevice()
        StartupFlow.login()
        val mic = StartupFlow.pickUpNearestMic()
        // The flag is set to false before the activity is built, so setup sees the new value.
        PreferenceIO(StartupFlow.app).isFirstDropAnimationJumpOut = false

        Robolectric.buildActivity(DropAnimationActivity::class.java).setup()
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertTrue(MicDataManager.getInstance().mapRouteAssociation!!.containsKey(mic))
        val next = shadowOf(StartupFlow.app).nextStartedActivity
        assertEquals(PhotoSelectActivity::class.java.name, next.component!!.className)
        // The parameter is read from the Bundle under extra_data_key, where the started intent
        // carries it.
        assertTrue(next.getBundleExtra("extra_data_key")!!.getBoolean(PhotoSelectActivity.PARAM_IS_JUMP_OUT_ANIMATION))
    }
}
