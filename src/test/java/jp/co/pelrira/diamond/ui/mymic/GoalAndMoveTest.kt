/*
 * Checks two map screens for a new mic user. On GoalActivity a tapped place becomes the mic's
 * destination before MyMic opens; on MicAirSelectActivity a tapped place moves the mic before the
 * goal screen opens. Both tests wait for the map's airport source, tap Osaka through NewMicUser,
 * check which screen is started next, and read the result from MicDataManager.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.content.Intent
import android.os.Bundle
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.manager.MicDataManager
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
class GoalAndMoveTest {
    /**
     * One fixed place that both tests tap; results are compared with its latitude within 1e-4
     * degrees, about 11 m.
     */
    private val osaka = LatLng(34.7025, 135.4959)

    /** The map once completedInitialized has drawn the airports: the screens take taps only after that. */
    private fun initialized(map: MapboxMap): MapboxMap =
        map.also { TestHost.idleUntil { it.style!!.getSource("clustering_air_ports") != null } }

    @Test
    fun goalPickedOnTheMapIsSentAndMyMicOpens() {
        NewMicUser.create("Goal")
        // key_is_goal travels as a boolean in the extra_data_key bundle.
        val intent = Intent().putExtra("extra_data_key", Bundle().apply { putBoolean("key_is_goal", false) })
        val activity = Robolectric.buildActivity(GoalActivity::class.java, intent).setup().get()
        val map = initialized(NewMicUser.map(activity))

        NewMicUser.tapPlaceThenCheck(map, osaka, activity.resources.displayMetrics.density)
        // peekNextStartedActivity only looks, leaving the intent for nextStartedActivity below to
        // take.
        TestHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MyMicActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The goal lands in the mic's destination latitude.
        assertEquals(osaka.latitude, MicDataManager.instance.micBasicInfo!!.mic.ope!!.destLat!!, 1e-4)
    }

    @Test
    fun mapPointChosenForAMoveMovesMyMicAndOpensGoal() {
        NewMicUser.create("Mover")
        val activity = Robolectric.buildActivity(MicAirSelectActivity::class.java).setup().get()
        val map = initialized(NewMicUser.map(activity))

        NewMicUser.tapPlaceThenCheck(map, osaka, activity.resources.displayMetrics.density)
        TestHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(GoalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A move lands in the mesh's last latitude rather than in a destination.
        assertEquals(osaka.latitude, MicDataManager.instance.micBasicInfo!!.mic.mesh!!.lastLat, 1e-4)
    }
}
