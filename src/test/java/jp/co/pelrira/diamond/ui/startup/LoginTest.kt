/*
 * Tests the ways into the app that end at DropAnimationActivity. These are auto-login from the
 * splash with stored credentials, a typed id and password, and SNS login through a linked Google
 * account. It also tests the refusals for an unlinked Twitter account and for a wrong password.
 * StartupFlow.fresh runs before each test and cleanUp after it. StartupFlow.account supplies an id
 * and password pair, and StartupFlow.nextStarted gives the class name of the next started
 * activity, or null.
 */
package jp.co.pelrira.diamond.ui.startup

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.ui.user.LinkageActivity
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager
import java.io.File
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import org.robolectric.Shadows.shadowOf

/** Job 1 (auto-login branch) and job 3: signing in with a stored, a typed or a linked SNS account leads to the drop screen. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class LoginTest {
    @After
    fun tearDown() = StartupFlow.cleanUp()

    @Before
    fun setUp() = StartupFlow.fresh()

    @Test
    fun splashAutoLoginWithAStoredAccountOpensDropAnimation() {
        val app = StartupFlow.app
        // Grants every permission in the package's requested permissions before the splash starts.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!)
        ShadowObbStorageManager.addObbStorage()
        // An obb storage is added first, then a file is written into the app's obb directory under
        // the name BmpResourceProvider builds.
        File(app.obbDir, BmpResourceProvider.createObbFileName()).writeBytes(standin.obb.StandInObb.bytes())
        val (id, pw) = StartupFlow.account()
        // As a first start leaves it: the account and the recommended country that CreateMyMic stored
        PreferenceIO(app).apply { userId = id; password = pw; recommendedCountryName = "JP" }

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertEquals(DropAnimationActivity::class.java.name, StartupFlow.nextStarted())
        // A non-empty userUuid shows that the login filled MicDataManager with the user.
        assertTrue(MicDataManager.getInstance().userUuid.isNotEmpty())
    }

    @Test
    fun idAndPasswordTakeOverTheAccount() {
        TestHost.bootedDevice()
        val (id, pw) = StartupFlow.account()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_id).setText(id)
        activity.findViewById<EditText>(R.id.login_pw).setText(pw)
        activity.findViewById<Button>(R.id.btn_login).performClick()
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertEquals(DropAnimationActivity::class.java.name, StartupFlow.nextStarted())
        assertEquals(id, PreferenceIO(activity).userId)
    }

    @Test
    fun aLinkedGoogleAccountTakesOverItsUserAndAnUnlinkedTwitterOneIsRefused() {
        val uuid = SignedInUser.register()
        val linkage = Robolectric.buildActivity(LinkageActivity::class.java).setup().get()
        linkage.findViewById<View>(R.id.link_google).performClick()
        // The sign-in request started for a result is answered with RESULT_OK, and the request
        // intent is handed back as the data.
        shadowOf(linkage).nextStartedActivityForResult.let { shadowOf(linkage).receiveResult(it.intent, Activity.RESULT_OK, it.intent) }
        StartupFlow.idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The linked user is forgotten locally, in preferences and in MicDataManager. The later
        // Google login therefore has to find that user again through the link alone.
        PreferenceIO(linkage).clearLoggedUserData()
        MicDataManager.getInstance().userUuid = ""

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_tw).performClick()
        // The Twitter tap must end in the try-again message, and the next assertion checks that no
        // activity was started.
        StartupFlow.idle { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == login.getString(R.string.MSG_ERROR_TRY_AGAIN) }
        assertEquals(null, StartupFlow.nextStarted())

        login.findViewById<View>(R.id.login_google).performClick()
        shadowOf(login).nextStartedActivityForResult.let { shadowOf(login).receiveResult(it.intent, Activity.RESULT_OK, it.intent) }
        StartupFlow.idle { StartupFlow.nextStarted() != null }
        assertEquals(DropAnimationActivity::class.java.name, StartupFlow.nextStarted())
        // The uuid matches the registered one, so the Google link leads back to the first user
        // rather than to a new one.
        assertEquals(uuid, MicDataManager.getInstance().userUuid)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStays() {
        TestHost.bootedDevice()
        val (id, _) = StartupFlow.account()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_id).setText(id)
        activity.findViewById<EditText>(R.id.login_pw).setText("wrong")
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // The alert marks the failed login. After it, no activity may be started and no user id
        // may be stored.
        StartupFlow.idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        assertEquals(null, StartupFlow.nextStarted())
        assertEquals(null, PreferenceIO(activity).userId)
    }
}
