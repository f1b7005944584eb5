/*
 * Provides the shared fixture for the mic and profile tests, plus small helpers around it. create
 * boots the device, sets the position and saves a mic through the same presenter the new-user
 * screen uses. The uuid it returns is what postPhoto and photos pass to the server API, and each
 * returns its parsed answer through TestHost.await. texts, map and tapPlaceThenCheck read or drive
 * an activity, so they need one that Robolectric has already set up.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.app.Activity
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.CreateMic
import jp.co.pelrira.diamond.ui.startup.tutorial.CreateMyMicPresenter
import jp.co.pelrira.diamond.ui.startup.tutorial.CreateMyMicViewModel
import jp.co.pelrira.diamond.ui.startup.tutorial.ICreateMyMic
import org.junit.Assert.assertTrue

/** What the my-mic and profile tests share: a user with a new mic in Tokyo, made as the new-user screen makes it. */
object NewMicUser {
    /** Registers a user and saves a mic through CreateMyMicPresenter; returns the mic's uuid (also in MicDataManager). */
    fun create(name: String): String {
        TestHost.bootedDevice()
        // The position is set before saving, and the map tests expect the mic at this same point.
        MicDataManager.instance.latitude = 35.6812
        MicDataManager.instance.longitude = 139.7671
        val viewModel = CreateMyMicViewModel()
        viewModel.newMicInfo = CreateMic(name, 2000, "man", "avatar_0001_morry", "size_02", "color_01")
        // It stays null until a callback reports. A validation failure or an unsuccessful save
        // makes it false, so the assertion below fails instead of passing.
        var saved: Boolean? = null
        CreateMyMicPresenter(object : ICreateMyMic {
            override fun onSaveBtnEventFinished(success: Boolean) { saved = success }
            override fun onValidationFailed(invalidItem: Int) { saved = false }
        }).onSaveBtnPressed(viewModel)
        TestHost.idleUntil { saved != null }
        assertTrue(saved!!)
        // The uuid is read back from MicDataManager's list, because the presenter callback only
        // reports success.
        return MicDataManager.instance.lstMicUuid!!.first()
    }

    /** A commemorative photo of my mic as the demo trip posts it (the no-photo image, unread); returns its uuid. */
    fun postPhoto(micUuid: String): String = TestHost.await { done ->
        DiaApi.postCmemMicV1(listOf(micUuid), "photo_Special-NoPhotoImage-20200318.jpg", "", listOf(micUuid), 35.6812, 139.7671, mapOf()) { _, body ->
            done(DiaApiModel.parsePostCmemMicResult(body)!!.data.cmemUuid)
        }
    }

    /** My mic's commemorative photos as the server has them now. */
    fun photos(micUuid: String): List<CommemorativePhoto> = TestHost.await { done ->
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.COMMEMORATIVE_PHOTO, micUuid) { _, body ->
            done(DiaApiModel.parseGetInfoMicCommemorativePhotoResult(body)!!.data)
        }
    }

    /** The visible texts of a screen. */
    fun texts(activity: Activity): List<String> {
        // Walks the view tree depth first. A shown TextView adds its text, and Button and EditText
        // count too because they are subclasses. A ViewGroup's children then follow in index
        // order.
        fun walk(v: View): List<String> = (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(activity.window.decorView)
    }

    /** The screen's map once it is ready. */
    fun map(activity: Activity): MapboxMap {
        // The map counts as ready once the MapView has a map and that map's style has loaded.
        TestHost.idleUntil { activity.findViewById<MapView>(R.id.mapView).mapboxMapForHost?.style != null }
        return activity.findViewById<MapView>(R.id.mapView).mapboxMapForHost!!
    }

    /** Taps the map at a place, then the check button of the bubble drawn over it (icon offset 28, -100). */
    fun tapPlaceThenCheck(map: MapboxMap, place: LatLng, density: Float) {
        map.performMapClick(place)
        // The bubble appears only after the first click. The second click therefore waits until
        // the check symbol is rendered at the offset point.
        TestHost.idleUntil { map.queryRenderedFeatures(checkPoint(map, place, density), "check_btn_symbol_layer").isNotEmpty() }
        map.performMapClick(map.projection.fromScreenLocation(checkPoint(map, place, density)))
    }

    /**
     * The offsets are in dp and are scaled by density. At density 2, a place at screen point (100,
     * 400) gives (156, 200).
     */
    private fun checkPoint(map: MapboxMap, place: LatLng, density: Float): PointF =
        map.projection.toScreenLocation(place).let { PointF(it.x + 28f * density, it.y - 100f * density) }
}
