package jp.co.pelrira.diamond.ui.startup

import jp.co.pelrira.diamond.TestHost

import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import java.io.File

/** What the startup tests share: a fresh server and controller, an account, a login, the device's position. */
object StartupFlow {
    const val LAT = 35.6812
    const val LON = 139.7671

    val app get() = RuntimeEnvironment.getApplication()

    /** Seeds the server again and drops the controller that keeps an earlier test's Context. */
    fun fresh() {
        StandInServer.reset()
        // The controller singleton lives in the static field instance. Setting it to null through
        // reflection makes the next getInstance(app) build one for this test's application.
        StartUpController::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Puts the shared manager at LAT/LON and clears the dropped-mic list and the user uuid, so
        // nothing of an earlier account carries over.
        MicDataManager.getInstance().apply { latitude = LAT; longitude = LON; lstDropMicUuid = null; userUuid = "" }
    }

    /** Leaves nothing for the next test: no controller holding this test's Context, no OBB file in place. */
    fun cleanUp() {
        StartUpController::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        File(app.obbDir, BmpResourceProvider.createObbFileName()).delete()
    }

    /** An account registered through the app's own path (StartUpController → CognitoHelper), as a first start leaves it. */
    fun account(): Pair<String, String> = TestHost.await { done ->
        StartUpController.getInstance(app).registerNewUser(object : IStartUpController {
            override fun onSucceededRegisterNewUser(userId: String, pw: String) = done(userId to pw)
        })
    }

    /** Logs a new account in through the controller, as LoginActivity does. */
    fun login() {
        val (id, pw) = account()
        var ok: Boolean? = null
        StartUpController.getInstance(app).manualLogin(object : IStartUpController {
            override fun onSucceededManualLogin() { ok = true }
            override fun onFailedManualLogin() { ok = false }
        }, id, pw)
        // ok stays null until one of the two callbacks runs. The assert then fails when the server
        // refused the login.
        idle { ok != null }
        assertTrue(ok!!)
    }

    /** Picks up the free mic nearest to the device and returns its uuid. */
    fun pickUpNearestMic(): String {
        var uuid: String? = null
        // Takes the first mic of the free list around LAT/LON; a failed parse or an empty list
        // throws inside the callback.
        DiaApi.getListMicV1Free(LAT, LON) { _, body -> uuid = DiaApiModel.parseGetListMicResult(body)!!.data.listMic.first().mic!!.uuid }
        idle { uuid != null }
        var done = false
        DiaApi.postActionMicV1Pickup(LAT, LON, listOf(uuid!!)) { _, _ -> done = true }
        idle { done }
        return uuid!!
    }

    /** Runs the main looper and the fake clock (4x real time, for the screens' animations) until done() or 30 s. */
    fun idle(done: () -> Boolean) = TestHost.idleUntil(timeoutMs = 30_000, clockStepMs = 100, done = done)

    /**
     * Only peeks without removing, so it returns the same class on every call until a test takes
     * the intent with nextStartedActivity.
     */
    fun nextStarted(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className
}
