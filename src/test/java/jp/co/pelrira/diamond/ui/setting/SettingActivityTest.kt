/*
 * Tests the settings screens for a user registered through SignedInUser. They cover logging out
 * after confirming, the support mail and the distance unit. The unit tests start from kilometres
 * and switch to miles. One leaves by the screen's back button and the other by the system back
 * key, and both check the stored preference afterwards.
 */
package jp.co.pelrira.diamond.ui.setting

import android.app.AlertDialog
import android.content.Intent
import android.widget.RadioButton
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.ui.startup.tutorial.InitialLaunchActivity
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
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
class SettingActivityTest {
    @Test
    fun logoutAfterYesForgetsTheAccountAndOpensInitialLaunch() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The click shows a confirmation dialog, and only its positive button goes on to log out.
        activity.findViewById<android.view.View>(R.id.btn_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(InitialLaunchActivity::class.java.name, next.component!!.className)
        // A null userId shows that the stored account was removed, not just that the screen
        // changed.
        assertNull(PreferenceIO(activity).userId)
    }

    @Test
    fun mailToSupportCarriesTheUserUuid() {
        val uuid = SignedInUser.register()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.btn_mail).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Only the bracketed uuid returned by register is checked; the rest of the mail text is
        // not.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("[$uuid]"))
    }

    @Test
    fun appSettingStoresMileWhenLeavingByItsBackButton() {
        SignedInUser.register()
        // Starting from kilometres makes choosing mile a real change.
        PreferenceIO(org.robolectric.RuntimeEnvironment.getApplication()).isKm = true
        val activity = Robolectric.buildActivity(AppSettingActivity::class.java).setup().get()
        activity.findViewById<RadioButton>(R.id.bt_mile).performClick()
        activity.findViewById<android.view.View>(R.id.btn_back).performClick()
        // The preference is read right after the click with no idling, so the back-button path has
        // to store it synchronously.
        assertFalse(PreferenceIO(activity).isKm!!)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appSettingStoresMileWhenLeftByTheSystemBackKey() {
        SignedInUser.register()
        PreferenceIO(org.robolectric.RuntimeEnvironment.getApplication()).isKm = true
        val controller = Robolectric.buildActivity(AppSettingActivity::class.java).setup()
        controller.get().findViewById<RadioButton>(R.id.bt_mile).performClick()
        controller.get().onBackPressed()
        // The preference is read only after the pause, the step the system would run after back.
        controller.pause()
        assertFalse(PreferenceIO(controller.get()).isKm!!)
    }
}
