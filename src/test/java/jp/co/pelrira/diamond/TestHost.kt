/*
 * Helpers for Robolectric tests. idleUntil and await drive the main looper while background work
 * finishes. bootedDevice prepares a fresh application with its permissions granted and an OBB
 * mounted. Call bootedDevice before starting any screen that needs the startup singleton or the
 * OBB.
 */
package jp.co.pelrira.diamond

import android.os.Looper
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import jp.co.pelrira.diamond.provider.IBmpResourceProvider
import jp.co.pelrira.diamond.ui.startup.StartUpController
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.obb.ShadowObbStorageManager
import java.io.File
import java.time.Duration

/** What tests of the screens share: the device as the start sets it up (permissions, the OBB in place and mounted). */
object TestHost {
    /**
     * Runs the main looper while background work goes on, until done() or the timeout; the fake clock moves
     * clockStepMs for each 25 ms of real time.
     */
    fun idleUntil(timeoutMs: Long = 20_000, clockStepMs: Long = 25, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // done() is checked before each step, so a condition that is already true returns without
        // advancing the clock; with the 20 s default the loop runs at most about 800 times.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
            Thread.sleep(25)
        }
        // Checks done() once more, so a timeout fails the test instead of returning quietly.
        assertTrue("timed out", done())
    }

    /** Calls call with a callback and runs the looper until the callback has given a value. */
    fun <T> await(timeoutMs: Long = 20_000, call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        // A callback value of null counts as not done, so awaiting a nullable T that yields null
        // ends in the timeout assertion.
        call { result = it }
        idleUntil(timeoutMs) { result != null }
        return result!!
    }

    /** A new process's app singletons; grants the manifest's permissions and puts the stand-in OBB in place, mounted, as after the first boot. */
    fun bootedDevice() {
        val app = RuntimeEnvironment.getApplication()
        // StartUpController is a process singleton bound to the Application it was first made with; Robolectric makes a
        // new Application per test, so let it bind to this test's (its token goes to the preferences DiaApi reads).
        StartUpController::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Grants every permission the manifest requests, so the app's permission checks see them
        // as granted.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!)
        ShadowObbStorageManager.addObbStorage()
        // The OBB is written under the name the provider computes, so mountObb finds it without a
        // download.
        File(app.obbDir, BmpResourceProvider.createObbFileName()).writeBytes(standin.obb.StandInObb.bytes())
        var mounted: Boolean? = null
        BmpResourceProvider(object : IBmpResourceProvider {
            override fun finishDownloadObb(status: Boolean) {}
            override fun finishMountObb(status: Boolean) { mounted = status }
        }).mountObb()
        // Waits for any mount status, then requires that status to be true.
        idleUntil { mounted != null }
        assertTrue(mounted!!)
    }

}
