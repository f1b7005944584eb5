package jp.co.pelrira.diamond.ui.startup

import android.widget.Button
import android.widget.EditText
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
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

/** Job 1 (auto-login branch) and job 3: signing in with a stored or a typed account leads to the drop screen. */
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
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!)
        ShadowObbStorageManager.addObbStorage()
        File(app.obbDir, BmpResourceProvider.createObbFileName()).writeBytes(standin.obb.StandInObb.bytes())
        val (id, pw) = StartupFlow.account()
        // As a first start leaves it: the account and the recommended country that CreateMyMic stored
        PreferenceIO(app).apply { userId = id; password = pw; recommendedCountryName = "JP" }

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertEquals(DropAnimationActivity::class.java.name, StartupFlow.nextStarted())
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
    fun aWrongPasswordShowsTheErrorAndStays() {
        TestHost.bootedDevice()
        val (id, _) = StartupFlow.account()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_id).setText(id)
        activity.findViewById<EditText>(R.id.login_pw).setText("wrong")
        activity.findViewById<Button>(R.id.btn_login).performClick()
        StartupFlow.idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        assertEquals(null, StartupFlow.nextStarted())
        assertEquals(null, PreferenceIO(activity).userId)
    }
}
