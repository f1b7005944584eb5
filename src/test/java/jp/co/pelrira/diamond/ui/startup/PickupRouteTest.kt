/*
 * Tests the pickup and route screens after login. Tapping a free mic on the PickupActivity map and
 * confirming must leave the user carrying only that mic and open MyMicActivity. A mic that is
 * picked up and then dropped elsewhere must end its RouteActivity replay at the newest drop,
 * without leaving the screen.
 */
package jp.co.pelrira.diamond.ui.startup

import android.os.Looper
import android.widget.ImageButton
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager
import java.time.Duration

/** Job 7 (pick up free mics near by) and job 8 (replay a mic's route, ending at its newest drop). */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class PickupRouteTest {
    @After
    fun tearDown() = StartupFlow.cleanUp()

    @Test
    fun aTappedFreeMicIsPickedUpThenMyMicOpens() {
        StartupFlow.fresh()
        TestHost.bootedDevice()
        StartupFlow.login()
        val activity = Robolectric.buildActivity(PickupActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapView)
        // Once the first mic source is on the style, the free mics are on the map and can be
        // tapped.
        StartupFlow.idle { map.mapboxMapForHost?.style?.getSource("src_mic_0") != null }

        // The seeded mic "Taro" stands here
        map.mapboxMapForHost!!.performMapClick(LatLng(35.6852, 139.7528))
        // The check button confirms the pickup of the mic tapped just before.
        activity.findViewById<ImageButton>(R.id.btn_check).performClick()
        StartupFlow.idle { StartupFlow.nextStarted() != null }

        assertEquals(MyMicActivity::class.java.name, StartupFlow.nextStarted())
        var carried: List<String>? = null
        DiaApi.getInfoUserV1(DiaApiDefine.GetInfoUserV1.CARRY_STATUS, MicDataManager.getInstance().userUuid) { _, body ->
            carried = DiaApiModel.parseGetUserInfoCarryStatusResult(body)!!.data.map { it.basic!!.name }
        }
        StartupFlow.idle { carried != null }
        // Names are compared rather than uuids, and the carried list must hold exactly the one
        // seeded mic.
        assertEquals(listOf("Taro"), carried)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the replay's curve (Path, PathMeasure) as a device draws it
    fun aMicWithTwoLegsHasItsRouteReplayed() {
        StartupFlow.fresh()
        TestHost.bootedDevice()
        StartupFlow.login()
        // The mic's second leg: carried from Tokyo station to Shinjuku
        val mic = StartupFlow.pickUpNearestMic()
        var dropped = false
        DiaApi.postActionMicV1Drop(35.6896, 139.7006, listOf(mic)) { _, _ -> dropped = true }
        StartupFlow.idle { dropped }
        // Only this mic is handed to the route screen through MicDataManager.
        MicDataManager.getInstance().lstMicUuid = listOf(mic)

        val activity = Robolectric.buildActivity(RouteActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapView)
        // The symbol layer shows the route is drawn. After that the main looper's clock is
        // advanced six seconds rather than waiting on a condition, which gives the timed camera
        // move and hop time to run.
        StartupFlow.idle { map.mapboxMapForHost?.style?.getLayer("mic_symbol_layer") != null }
        // The camera's 3 s, then the hop from the older drop to the newest
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        // Null shows that the replay ended while still on the route screen.
        assertNull(StartupFlow.nextStarted())
        val mapboxMap = map.mapboxMapForHost!!
        val newestDrop = mapboxMap.projection.toScreenLocation(LatLng(35.6896, 139.7006))
        // A rendered mic symbol at the screen point of the Shinjuku drop means the replay finished
        // at the newest drop.
        assertTrue(mapboxMap.queryRenderedFeatures(newestDrop, "mic_symbol_layer").isNotEmpty())
    }
}
