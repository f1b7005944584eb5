package jp.co.pelrira.diamond.ui.ad

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import java.io.File

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class AdEntryTest {
    private fun photo(activity: Activity, frame: Int, name: String) {
        val file = File(activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<android.view.View>(frame).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Thread.sleep(1100) // the frames take one tap a second
    }

    @Test
    fun newAdWithAReachableUrlAndBothPhotosIsRegistered() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(AdEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Shop")
        activity.findViewById<EditText>(R.id.bt_url_text).setText(DiaApplication.BASE_URL + "/ip")
        photo(activity, R.id.sand_pic_front_frame, "front.png")
        photo(activity, R.id.sand_pic_back_frame, "back.png")
        TestHost.idleUntil { activity.findViewById<android.view.View>(R.id.progress_back).visibility != android.view.View.VISIBLE }
        activity.findViewById<android.view.View>(R.id.bt_save_adData).performClick()
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.MSG_AD_CREATE_SUCCESS),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())
    }
}
