/*
 * Tests the concierge ad entry screen against the server. One test registers an ad with a URL and
 * two photos and checks the stored article's latitude. The other saves with only a back photo and
 * checks which file the device keeps. Both tests sign a user in, pick photos through AdFixture and
 * wait for the upload progress to hide. They then press save and wait for the answering dialog
 * before querying the user's CONCIERGE article list.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.SignedInUser
import jp.co.pelrira.diamond.ui.ad.AdFixture
import org.json.JSONArray
import org.json.JSONObject
import jp.co.pelrira.diamond.util.FileIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class ConEntryTest {
    @Test
    fun newConciergeAdIsRegisteredAtTheDevicesPosition() {
        SignedInUser.register()
        // The position is set straight on MicDataManager rather than simulated through the
        // location service, and the registered article is expected to carry this latitude.
        MicDataManager.instance.latitude = 35.6812
        MicDataManager.instance.longitude = 139.7671
        val activity = Robolectric.buildActivity(ConEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Cafe")
        activity.findViewById<EditText>(R.id.bt_url_text).setText(DiaApplication.BASE_URL + "/ip")
        AdFixture.pickPhoto(activity, R.id.con_pic_front_frame, "front.png")
        AdFixture.pickPhoto(activity, R.id.con_pic_back_frame, "back.png")
        TestHost.idleUntil { activity.findViewById<View>(R.id.progress_back).visibility != View.VISIBLE }
        activity.findViewById<View>(R.id.bt_save_adData).performClick()
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The message is compared with the resource string rather than with literal text.
        assertEquals(activity.getString(R.string.MSG_AD_CREATE_SUCCESS),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString())

        val list = TestHost.await<JSONArray> { done ->
            DiaApi.getListArticleFlyerV1(DiaApiDefine.GetListArticleFlyerV1.CONCIERGE, userUuid = MicDataManager.instance.userUuid!!) { _, r ->
                done(JSONObject(r).getJSONArray("article_list"))
            }
        }
        // Index 0 is taken as the ad just saved, and its latitude must match to within 1e-9
        // degrees.
        assertEquals(35.6812, list.getJSONObject(0).getDouble("lat"), 1e-9)
    }

    @Test
    fun aLoneBackPhotoIsKeptUnderItsUploadedUuid() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(ConEntryActivity::class.java).setup().get()
        // Only a title and a back photo are given; no URL is entered.
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Cafe")
        AdFixture.pickPhoto(activity, R.id.con_pic_back_frame, "back.png")
        TestHost.idleUntil { activity.findViewById<View>(R.id.progress_back).visibility != View.VISIBLE }
        activity.findViewById<View>(R.id.bt_save_adData).performClick()
        // The dialog is only awaited, not read; the check is on the stored photo list.
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val photos = TestHost.await<JSONArray> { done ->
            DiaApi.getListArticleFlyerV1(DiaApiDefine.GetListArticleFlyerV1.CONCIERGE, userUuid = MicDataManager.instance.userUuid!!) { _, r ->
                done(JSONObject(r).getJSONArray("article_list").getJSONObject(0).getJSONArray("photo_list"))
            }
        }
        // The first photo id from the server must name a local file, while back.png, the picked
        // name, must not remain.
        assertTrue(FileIO.existLocalFile(photos.getString(0)))
        assertFalse(FileIO.existLocalFile("back.png"))
    }
}
