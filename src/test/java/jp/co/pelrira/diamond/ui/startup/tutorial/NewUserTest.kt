/*
 * Runs a new user's first save end to end. CreateMyMicActivity is filled in and saved, and the mic
 * is read back from the server. Then DepartureMicActivity's demo is tapped through to
 * MyMicActivity, and the mic's commemorative photos are counted. Each wait polls StartupFlow.idle
 * until a callback has filled a variable or a view has changed.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import jp.co.pelrira.diamond.ui.startup.StartupFlow
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

/** Job 2: a new user saves a mic on CreateMyMic, then the demo trip runs to the home map. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class NewUserTest {
    @Before
    fun setUp() = StartupFlow.fresh()

    @After
    fun tearDown() {
        PreferenceIO(StartupFlow.app).clearLoggedUserData()
        // Clears the manager's mic list, basic info and route association, which the save and the
        // demo leave behind and fresh() does not reset.
        MicDataManager.instance.apply { lstMicUuid = null; micBasicInfo = null; mapRouteAssociation = null }
        StartupFlow.cleanUp()
    }

    @Test
    fun savedMicIsRegisteredAndTheDemoTripEndsAtMyMic() {
        TestHost.bootedDevice()
        val create = Robolectric.buildActivity(CreateMyMicActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.mic_name_input).setText("Taro")
        // Position 1 of the gender list is the one the server later reports as "man".
        create.findViewById<Spinner>(R.id.mic_gender_dropdown).setSelection(1)
        create.findViewById<View>(R.id.age_picker).performClick()
        StartupFlow.idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the age dialog as it opens must leave 2000 in the field, the year of birth
        // checked on the server below.
        StartupFlow.idle { create.findViewById<TextView>(R.id.age_picker).text.toString() == "2000" }
        create.findViewById<View>(R.id.bt_save_micData).performClick()
        StartupFlow.idle { StartupFlow.nextStarted() != null }
        // nextStartedActivity removes the intent, unlike StartupFlow.nextStarted, which only
        // peeks. Without this, the wait for MyMicActivity below would end at once on this
        // DepartureMic start.
        assertEquals(DepartureMicActivity::class.java.name, shadowOf(StartupFlow.app).nextStartedActivity.component!!.className)

        // The server holds the user's mic as entered, with its first goal set
        val mic = MicDataManager.instance.lstMicUuid!!.first()
        var info: DiaApiModel.Companion.GetInfoMicResult? = null
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, mic) { _, body -> info = DiaApiModel.parseGetInfoMicResult(body)!!.data }
        StartupFlow.idle { info != null }
        assertEquals(MicDataManager.instance.userUuid, info!!.owner.uuid)
        assertEquals("Taro", info!!.mic.basic!!.name)
        assertEquals("man", info!!.mic.basic!!.sex)
        assertEquals(2000, info!!.mic.basic!!.yearOfBirth)
        // A destination latitude means the first goal was set together with the mic.
        assertNotNull(info!!.mic.ope!!.destLat)
        assertNotNull(PreferenceIO(create).userId)

        // The demo trip: each step's next button, until the home map opens
        val demo = Robolectric.buildActivity(DepartureMicActivity::class.java).setup().get()
        val next = demo.findViewById<ImageButton>(R.id.btn_next)
        // The demo activity above was built directly with a plain intent, not from the one taken
        // earlier. Each of the five steps waits until the next button shows, then taps the event
        // view once.
        repeat(5) {
            StartupFlow.idle { next.visibility == View.VISIBLE }
            Thread.sleep(1_000) // the event view takes one tap a second
            demo.findViewById<View>(R.id.event_view).performClick()
        }
        StartupFlow.idle { StartupFlow.nextStarted() != null }
        assertEquals(MyMicActivity::class.java.name, StartupFlow.nextStarted())
        var photos: Int? = null
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.COMMEMORATIVE_PHOTO, mic) { _, body ->
            photos = DiaApiModel.parseGetInfoMicCommemorativePhotoResult(body)!!.data.size
        }
        StartupFlow.idle { photos != null }
        // The finished demo trip leaves exactly one commemorative photo on the mic.
        assertEquals(1, photos)
    }
}
