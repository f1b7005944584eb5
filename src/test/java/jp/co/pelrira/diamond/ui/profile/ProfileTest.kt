/*
 * Tests the profile screens against the server for a mic that NewMicUser creates first. The tests
 * cover the profile showing the mic's name and opening the visited-country list, the edit screen
 * saving a renamed mic when left, the visited-country count, and the ranking list. Each test waits
 * on on-screen text loaded from the server. Two tests then recreate their screen and wait for its
 * content to come back.
 */
package jp.co.pelrira.diamond.ui.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.ui.mymic.NewMicUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class ProfileTest {
    @Test
    fun profileShowsMyMicFromTheServerAndOpensVisitedCountries() {
        NewMicUser.create("Profiled")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The wait ends when the name field shows the mic's name as loaded from the server.
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.mic_name).text.toString() == "Profiled" }

        activity.findViewById<View>(R.id.btn_kuni_list_main).performClick()
        // Only the started intent's class is checked; CountryActivity is never built here.
        assertEquals(CountryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun editedNameIsSavedToTheServerOnLeaving() {
        val mic = NewMicUser.create("Before")
        val activity = Robolectric.buildActivity(MyMicEditActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.mic_name_input_edit)
        // Editing starts only after the field shows the server's "Before".
        TestHost.idleUntil { name.text.toString() == "Before" }

        name.setText("After")
        // Leaving with a changed name shows a dialog, and its positive button is expected to save
        // and finish the screen.
        activity.findViewById<View>(R.id.btn_back).performClick()
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idleUntil { activity.isFinishing }
        // The name is read back through the BASIC_INFO query for the same mic uuid.
        val saved = TestHost.await<String> { done ->
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, mic) { _, body -> done(DiaApiModel.parseGetInfoMicResult(body)!!.data.mic.basic!!.name) }
        }
        assertEquals("After", saved)
    }

    @Test
    fun visitedCountriesCountTheMicsStartCountry() {
        NewMicUser.create("Visitor")
        val activity = Robolectric.buildActivity(CountryActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.txt_visited_country_num)
        TestHost.idleUntil { count.text.isNotEmpty() }
        // A new mic is expected to show one visited country out of 19.
        assertEquals("1/19", count.text.toString())
    }

    @Test
    fun rankingListsMyMicAmongTheServersRanks() {
        NewMicUser.create("Ranked")
        val activity = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        // The ranking passes when any text collected by NewMicUser.texts reads the mic's name.
        TestHost.idleUntil { "Ranked" in NewMicUser.texts(activity) }
    }

    @Test
    fun rankingTheSystemRecreatesKeepsItsRanks() {
        NewMicUser.create("Ranked")
        val controller = Robolectric.buildActivity(RankingActivity::class.java).setup()
        TestHost.idleUntil { "Ranked" in NewMicUser.texts(controller.get()) }
        controller.recreate()
        TestHost.idleUntil { "Ranked" in NewMicUser.texts(controller.get()) }
    }

    @Test
    fun myMicEditTheSystemRecreatesShowsTheAvatarPagesAgain() {
        NewMicUser.create("Before")
        val controller = Robolectric.buildActivity(MyMicEditActivity::class.java).setup()
        TestHost.idleUntil { controller.get().findViewById<EditText>(R.id.mic_name_input_edit).text.toString() == "Before" }
        controller.recreate()
        // After recreation, the check is that the avatar image my_character_determined gets a
        // drawable again.
        TestHost.idleUntil { controller.get().findViewById<ImageView>(R.id.my_character_determined)?.drawable != null }
    }
}
