/*
 * Tests following between two mics made by separate NewMicUser.create calls, where the second one
 * serves as the follower's own mic. One test taps follow on the other mic's detail screen and then
 * checks the server's follow list. The other sets up the follow through the API and checks that
 * tapping it in the follow list opens that mic's detail with its uuid.
 */
package jp.co.pelrira.diamond.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.ui.mymic.NewMicUser
import org.junit.Assert.assertEquals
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
class FollowTest {
    /**
     * Asks the server which mics the given mic follows and reduces the answer to their uuids, kept
     * in the server's order.
     */
    private fun followed(myMic: String): List<String> = TestHost.await { done ->
        DiaApi.getFollowPropertyMicV1(myMic) { _, body -> done(DiaApiModel.parseGetFollowPropertyMicResult(body)!!.data.map { it.uuid }) }
    }

    @Test
    fun followButtonOnAnotherMicFollowsIt() {
        val other = NewMicUser.create("Other")
        val mine = NewMicUser.create("Follower")
        val intent = Intent().putExtra("extra_data_key", Bundle().apply { putString(MicDetailActivity.PARAM_KEY_MIC_UUID, other) })
        val activity = Robolectric.buildActivity(MicDetailActivity::class.java, intent).setup().get()
        // Waiting for the other mic's name to appear makes sure the detail has loaded before the
        // button is tapped.
        TestHost.idleUntil { activity.findViewById<TextView>(R.id.mic_name).text.toString() == "Other" }

        activity.findViewById<View>(R.id.btn_follow).performClick()
        // The whole list is compared, so any extra or missing followed mic keeps the condition
        // false.
        TestHost.idleUntil { followed(mine) == listOf(other) }
    }

    @Test
    fun followedMicOpensItsDetail() {
        val other = NewMicUser.create("Followed")
        val mine = NewMicUser.create("Fan")
        TestHost.await<Boolean> { done -> DiaApi.postFollowPropertyMicV1(mine, listOf(other), true) { _, _ -> done(true) } }
        val activity = Robolectric.buildActivity(FollowMicActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.follow_mic_recycler)
        TestHost.idleUntil { list.childCount == 1 }

        list.getChildAt(0).performClick()
        // There is no idle step before this line, so the click has to start the detail at once.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MicDetailActivity::class.java.name, next.component!!.className)
        assertEquals(other, next.getBundleExtra("extra_data_key")!!.getString(MicDetailActivity.PARAM_KEY_MIC_UUID))
    }
}
