/*
 * Runs the first start of a new install: with the OBB file deleted, SplashActivity is set up, the
 * dialog's positive button is pressed, and the test waits until the next screen is started. The
 * OBB must then exist, and an avatar icon loaded from it must have a positive width.
 */
package jp.co.pelrira.diamond.provider

import android.app.AlertDialog
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.ui.startup.SplashActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

/** The boot path: the notice, the OBB download and mount (then the next screen), and an avatar image resolved from the mounted OBB. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class ObbBootTest {
    @Test
    fun splashDownloadsAndMountsTheObbThenAvatarsResolve() {
        ShadowObbStorageManager.addObbStorage()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions!!)
        // Removing the file makes isObbFileExist false, which the next line checks before the
        // splash screen starts.
        java.io.File(app.obbDir, BmpResourceProvider.createObbFileName()).delete() // as on a first start
        assertFalse(BmpResourceProvider.isObbFileExist())
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // The dialog is polled for because it appears only after the looper has run.
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A started activity marks the point after download and mount, when the OBB checks can
        // run.
        TestHost.idleUntil { shadowOf(app).peekNextStartedActivity() != null }

        assertTrue(BmpResourceProvider.isObbFileExist())
        // The enum values are picked by position, so reordering those enums changes which icon is
        // checked.
        val icon = AvatarResourceGenerator.getIcon(AvatarDefine.Companion.EnKind.values()[1], AvatarDefine.Companion.EnSize.Size1,
            AvatarDefine.Companion.EnColor.Color1, AvatarDefine.Companion.EnState.values()[0])
        assertTrue(icon != null && icon.width > 0)
    }
}
