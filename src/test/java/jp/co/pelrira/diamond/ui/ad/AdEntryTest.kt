package jp.co.pelrira.diamond.ui.ad

import android.app.AlertDialog
import android.widget.EditText
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.SignedInUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class AdEntryTest {
    @Test
    fun newAdWithAReachableUrlAndBothPhotosIsRegistered() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(AdEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Shop")
        activity.findViewById<EditText>(R.id.bt_url_text).setText(DiaApplication.BASE_URL + "/ip")
        AdFixture.pickPhoto(activity, R.id.sand_pic_front_frame, "front.png")
        AdFixture.pickPhoto(activity, R.id.sand_pic_back_frame, "back.png")
        TestHost.idleUntil { activity.findViewById<android.view.View>(R.id.progress_back).visibility != android.view.View.VISIBLE }
        activity.findViewById<android.view.View>(R.id.bt_save_adData).performClick()
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.MSG_AD_CREATE_SUCCESS),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
    }
}
