/*
 * Prepares a booted device, stores credentials from StartupFlow.account with the concierge turned
 * off, and returns the signed-in user's uuid.
 */
package jp.co.pelrira.diamond.ui

import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.startup.StartupFlow
import jp.co.pelrira.diamond.util.PreferenceIO
import org.robolectric.RuntimeEnvironment

/** A booted device with a new user signed in through the app's own registration (as CreateMyMic does). */
object SignedInUser {
    fun register(): String {
        TestHost.bootedDevice()
        val (id, pw) = StartupFlow.account()
        PreferenceIO(RuntimeEnvironment.getApplication()).apply { userId = id; password = pw; turnOffConcierge() }
        // Throws if MicDataManager has no user uuid by then.
        return MicDataManager.getInstance().userUuid!!
    }
}
