/*
 * Checks LinkageActivity for a registered user. The id view must fill in with the stored user id.
 * A Google link whose sign-in screen answers RESULT_OK must end in the success dialog.
 */
package jp.co.pelrira.diamond.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowAlertDialog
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
class LinkageActivityTest {
    @Test
    fun showsTheAccountIdAndLinksGoogleThroughTheServer() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(LinkageActivity::class.java).setup().get()
        // The id view is filled after the activity starts, so the test polls until it is no longer
        // empty.
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.linkage_id).text.isNotEmpty() }
        assertEquals(PreferenceIO(activity).userId, activity.findViewById<TextView>(R.id.linkage_id).text.toString())

        activity.findViewById<android.view.View>(R.id.link_google).performClick()
        // The click starts a sign-in activity for a result, and its record is taken from the
        // activity's shadow.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Answers that start with RESULT_OK, passing the request intent back as the result data.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.MSG_LINKAGE_SUCCESS),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
    }
}
