/*
 * Drives the flyer ad entry screen end to end against the server. Each test signs a user in, fills
 * the title and URL fields and picks photos through AdFixture. It then waits for the upload
 * progress to clear, presses save and compares the answering dialog's message with a string
 * resource. The edit test builds on the first test's registration: it reopens the same screen with
 * the article's uuid and reads the saved article back from the server. AdFixture.closeAll runs
 * after every test.
 */
package jp.co.pelrira.diamond.ui.ad

import android.app.Activity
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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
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
    @After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun newAdWithAReachableUrlAndBothPhotosIsRegistered() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(AdEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Shop")
        activity.findViewById<EditText>(R.id.bt_url_text).setText(DiaApplication.BASE_URL + "/ip")
        AdFixture.pickPhoto(activity, R.id.sand_pic_front_frame, "front.png")
        AdFixture.pickPhoto(activity, R.id.sand_pic_back_frame, "back.png")
        // Save is pressed only once progress_back is no longer visible, after both picks.
        TestHost.idleUntil { activity.findViewById<View>(R.id.progress_back).visibility != View.VISIBLE }
        assertEquals(activity.getString(R.string.MSG_AD_CREATE_SUCCESS), save(activity))
    }

    @Test
    fun aMistypedUrlIsAnsweredAsInvalid() {
        SignedInUser.register()
        val activity = Robolectric.buildActivity(AdEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.bt_title_text).setText("My Shop")
        // The port "80a" is not numeric, and the screen is expected to answer with the invalid-URL
        // message.
        activity.findViewById<EditText>(R.id.bt_url_text).setText("myshop.example:80a")
        AdFixture.pickPhoto(activity, R.id.sand_pic_back_frame, "back.png")
        TestHost.idleUntil { activity.findViewById<View>(R.id.progress_back).visibility != View.VISIBLE }
        assertEquals(activity.getString(R.string.MSG_AD_CREATE_INVALID_URL), save(activity))
    }

    @Test
    fun anAdMadeWithTwoPhotosIsEditedTitleOnlyAndKeepsThem() {
        // Runs the first test in full, so a registered ad with two photos exists before editing.
        newAdWithAReachableUrlAndBothPhotosIsRegistered()
        // Index 0 of the user's SANDWICHMAN article list is taken as the ad just registered.
        val uuid = TestHost.await<String> { done ->
            DiaApi.getListArticleFlyerV1(DiaApiDefine.GetListArticleFlyerV1.SANDWICHMAN, userUuid = MicDataManager.getInstance().userUuid!!) { _, r ->
                done(JSONObject(r).getJSONArray("article_list").getJSONObject(0).getString("article_uuid"))
            }
        }
        // As the schedules screen's pencil opens it.
        val edit = AdFixture.open(AdEntryActivity::class.java, "key_article_uuid" to uuid)
        // The edit screen is treated as ready once layout_progress hides, and only the title is
        // changed after that.
        TestHost.idleUntil { edit.findViewById<View>(R.id.layout_progress).visibility != View.VISIBLE }
        edit.findViewById<EditText>(R.id.bt_title_text).setText("My New Shop")
        assertEquals(edit.getString(R.string.MSG_AD_CREATE_SUCCESS), save(edit))
        val saved = TestHost.await<JSONObject> { done -> DiaApi.getArticleFlyerV1(uuid) { _, r -> done(JSONObject(r).getJSONObject("article_info")) } }
        assertEquals("My New Shop", saved.getString("title"))
        // Two remaining photos show that a title-only edit keeps the photo_list the first test
        // uploaded.
        assertEquals(2, saved.getJSONArray("photo_list").length())
    }

    /** Presses save and returns the message of the dialog that answers it. */
    private fun save(activity: Activity): String {
        // The dialog already on record before the press is remembered, so the wait below needs a
        // different one. In the edit test, the first test's success dialog would otherwise satisfy
        // the wait at once.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        activity.findViewById<View>(R.id.bt_save_adData).performClick()
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != before && it?.isShowing == true } }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
    }
}
