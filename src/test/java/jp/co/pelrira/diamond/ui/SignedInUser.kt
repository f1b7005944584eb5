package jp.co.pelrira.diamond.ui

import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.startup.IStartUpController
import jp.co.pelrira.diamond.ui.startup.StartUpController
import jp.co.pelrira.diamond.util.PreferenceIO
import org.robolectric.RuntimeEnvironment

/** A booted device with a new user signed in through the app's own registration (as CreateMyMic does). */
object SignedInUser {
    fun register(): String {
        TestHost.bootedDevice()
        val app = RuntimeEnvironment.getApplication()
        var done: Boolean? = null
        StartUpController.getInstance(app).registerNewUser(object : IStartUpController {
            override fun onSucceededRegisterNewUser(userId: String, pw: String) {
                PreferenceIO(app).userId = userId
                PreferenceIO(app).password = pw
                done = true
            }
            override fun onFailedRegisterNewUser() { done = false }
        })
        TestHost.idleUntil { done != null }
        check(done == true)
        PreferenceIO(app).turnOffConcierge()
        return MicDataManager.getInstance().userUuid!!
    }
}
