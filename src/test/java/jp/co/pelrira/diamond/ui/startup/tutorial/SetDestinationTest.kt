package jp.co.pelrira.diamond.ui.startup.tutorial

import android.view.View
import com.mapbox.mapboxsdk.maps.MapView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.startup.StartupFlow
import jp.co.pelrira.diamond.util.PreferenceIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

/** Job 4: the destination tutorial shows the goal, the line to it, zooms on the device, then goes on. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class SetDestinationTest {
    @Before
    fun setUp() = StartupFlow.fresh()

    @After
    fun tearDown() {
        PreferenceIO(StartupFlow.app).clearLoggedUserData()
        StartupFlow.cleanUp()
    }

    @Test
    fun goalThenLineThenZoomThenCreateMyMic() {
        TestHost.bootedDevice()
        // The goal is the recommended country's destination: Paris
        PreferenceIO(StartupFlow.app).recommendedCountryName = "FR"
        // The country preference is written before the build so that the activity's start sees it.
        val activity = Robolectric.buildActivity(SetDestinationActivity::class.java).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapView)
        // Exact equality with 15.0 holds only once the camera has reached its final zoom, so the
        // target below is read at its end position.
        StartupFlow.idle { map.mapboxMapForHost?.cameraPosition?.zoom == 15.0 }
        assertEquals(48.8566, map.mapboxMapForHost!!.cameraPosition.target!!.latitude, 1e-4)

        fun tap() {
            Thread.sleep(1_000) // the event view takes one tap a second
            activity.findViewById<View>(R.id.event_view).performClick()
        }
        // Goal and device in one view: the camera sits between Paris and Tokyo
        tap()
        StartupFlow.idle { map.mapboxMapForHost!!.cameraPosition.zoom < 15.0 }
        val lat = map.mapboxMapForHost!!.cameraPosition.target!!.latitude
        // A view holding both places has its centre latitude between the device's 35.6812 and
        // Paris's 48.8566, whatever zoom fits them.
        assertTrue("$lat", lat > StartupFlow.LAT && lat < 48.8566)
        // Zoom on the device
        tap()
        StartupFlow.idle { map.mapboxMapForHost!!.cameraPosition.zoom == 15.0 }
        assertEquals(StartupFlow.LAT, map.mapboxMapForHost!!.cameraPosition.target!!.latitude, 1e-4)
        // The third tap ends the tutorial.
        tap()
        StartupFlow.idle { StartupFlow.nextStarted() != null }
        assertEquals(CreateMyMicActivity::class.java.name, StartupFlow.nextStarted())
    }
}
