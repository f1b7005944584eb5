/*
 * Sets up the map once it is ready. It stores the map on the activity and loads a remote style.
 * After the style loads, it adds a vector tile source, lets the activity set up its managers and
 * marker images, and then calls the completion. Gesture listeners registered right away keep the
 * goal meter in step with rotation and zoom, and a move swaps which of two layers is visible. When
 * the camera stops in the MyMic display state, the route line is redrawn with detail chosen by
 * zoom, and map clicks go to the activity.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource

class MyMicMapReadyCallback(val activity: MyMicActivity, val completion : ()->Unit)
    : OnMapReadyCallback {
    override fun onMapReady(mapbox: MapboxMap) {

        // Stored first because every listener below reaches the map through activity.mMapBox
        // rather than the parameter.
        activity.mMapBox = mapbox

        mapbox.setStyle(Style.Builder().fromUri(
            "https://resources.mapservice.example/styles/osm/style.json"
        ), object : Style.OnStyleLoaded {
            override fun onStyleLoaded(style: Style) {

                style.addSource(
                    VectorSource(
                        "id",
                        TileSet(
                            "2.1.0",
                            "https://map.mapservice.example/data/v3/{z}/{x}/{y}.pbf"
                        )
                    )
                )

                // Runs only after the source is added and before completion, so the activity's
                // setup and the completion caller both see a style that already holds the source.
                activity.initializeManagerOnMap(style)
                activity.loadMarkerResource(style)

                completion.invoke()
            }
        })

        // Registered right after setStyle is called, without waiting for the style to load.
        activity.mMapBox?.addOnMoveListener(object : MapboxMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
                // With no style loaded yet the layers cannot be found, so the move is ignored.
                val style = activity.mMapBox?.style ?: return

                // While moving, show the icon and hide the image
                style.getLayer("my_mic_icon")?.setProperties(PropertyFactory.iconOpacity(1.0f))
                style.getLayer("my_mic_image")?.setProperties(PropertyFactory.iconOpacity(0f))
            }

            override fun onMove(detector: MoveGestureDetector) {}
            override fun onMoveEnd(detector: MoveGestureDetector) {}
        })

        val onRotateListener = object : MapboxMap.OnRotateListener {
            override fun onRotateBegin(detector: RotateGestureDetector) {
            }

            override fun onRotate(detector: RotateGestureDetector) {
                // Both each rotation step and its end refresh the goal meter, so it tracks the
                // bearing while the gesture runs.
                activity.updateGoalMeterRotate()
            }

            override fun onRotateEnd(detector: RotateGestureDetector) {
                activity.updateGoalMeterRotate()
            }
        }
        activity.mMapBox?.addOnRotateListener(onRotateListener)

        val onScaleListener = object : MapboxMap.OnScaleListener {
            override fun onScaleBegin(detector: StandardScaleGestureDetector) {
            }

            override fun onScale(detector: StandardScaleGestureDetector) {
                // Zoom changes also refresh the goal meter, on each step and at the end of the
                // gesture.
                activity.updateGoalMeterRotate()
            }

            override fun onScaleEnd(detector: StandardScaleGestureDetector) {
                activity.updateGoalMeterRotate()
            }
        }
        activity.mMapBox?.addOnScaleListener(onScaleListener)

        activity.mMapBox?.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                // Route and meter updates happen only in the MyMic display state; other states
                // ignore camera stops.
                if (activity.mViewModel.dispState == MyMicViewModel.EnDispState.MyMic) {
                    activity.updateGoalMeterRotate()
                    activity.mMapBox?.cameraPosition?.let {
                        // The comparison is inclusive, so a zoom exactly equal to the threshold
                        // selects the detailed route.
                        val bBuilding = (MyMicViewModel.SWITCH_ROUTE_DETAIL_VALUE <= it.zoom)
                        activity.updateRouteLine(bBuilding)
                    }
                }
            }
        })

        activity.mMapBox?.addOnMapClickListener(object : MapboxMap.OnMapClickListener {
            override fun onMapClick(point: LatLng): Boolean {
                // The returned Boolean tells the map whether the click was consumed.
                return activity.onClickedMap(point)
            }
        })
    }
}
