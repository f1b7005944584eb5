package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PickupActivity : BaseActivity() {

    inner class MapReadyCallback(private val completion: () -> Unit) : OnMapReadyCallback {
        override fun onMapReady(mapbox: MapboxMap) {
            // Stored here so that later code can reach the map after this callback has returned.
            mMapBox = mapbox

            mapbox.setStyle(
                Style.Builder().fromUri("https://resources.tileprovider.example/styles/osm/style.json"),
                object : Style.OnStyleLoaded {
                    override fun onStyleLoaded(it: Style) {
                        val source = VectorSource(
                            "id",
                            TileSet("2.1.0", "https://map.tileprovider.example/data/v3/{z}/{x}/{y}.pbf")
                        )
                        it.addSource(source)
                        loadMarkerResource(it)

                        // Runs only after the source and marker images are in the style, so
                        // callers can add layers that refer to them.
                        completion()
                    }
                }
            )

            // The icon is updated both while the rotation is in progress and when it ends, so it
            // ends up matching the final bearing.
            mMapBox?.addOnRotateListener(object : MapboxMap.OnRotateListener {
                override fun onRotateBegin(detector: RotateGestureDetector) {}
                override fun onRotate(detector: RotateGestureDetector) {
                    updateMicRotate()
                }
                override fun onRotateEnd(detector: RotateGestureDetector) {
                    updateMicRotate()
                }
            })

            mMapBox?.addOnMapClickListener(object : MapboxMap.OnMapClickListener{
                override fun onMapClick(point: LatLng): Boolean {
                    // The event view is shown before the handler runs so it is already visible
                    // during any animation the click starts. It is hidden again when the click is
                    // not consumed.
                    findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.VISIBLE
                    val result = this@PickupActivity.onClickedMap(point)
                    if (!result) {
                        findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.INVISIBLE
                    }
                    return result
                }
            })
        }
    }

    private object OnClickedMapAction : ()-> Unit {
        override fun invoke() { }
    }

    private object OnCreateAction : ()-> Unit {
        override fun invoke() { }
    }

    class JumpInUpdateListener(private val pathMeasure: PathMeasure, private val points: FloatArray, private val imgv: ImageView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            // The animated value is taken as a fraction of the path length, so it is expected to
            // run from 0 to 1. A value of 0.5 places the image at the path's midpoint.
            val length = pathMeasure.length * value
            // Writes x and y into the first two slots of points, so the shared array must hold at
            // least two floats.
            pathMeasure.getPosTan(length, points, null)
            imgv.translationX = points[0]
            imgv.translationY = points[1]
        }
    }

    class JumpInScaleUpdateListener(private val pathMeasure: PathMeasure, private val points: FloatArray, private val imgv: ImageView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            val length = pathMeasure.length * value
            pathMeasure.getPosTan(length, points, null)
            imgv.translationX = points[0]
            imgv.translationY = points[1]

            // scaleX/Y : 1.0 -> 0.32
            val scaleValue = 1.0f - animator.animatedFraction
            // Maps the reversed fraction from 1..0 onto 1.0..0.32, so a fraction of 0.5 gives 0.5
            // * 0.68 + 0.32 = 0.66.
            val scale = scaleValue * 0.68f + 0.32f
            imgv.scaleX = scale
            imgv.scaleY = scale
        }
    }

    class JumpInEndListener(private val activity: PickupActivity, private val imgv: ImageView, private val isLast: Boolean) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            // The work is moved onto the main thread because it changes view visibility and may
            // start the next animation.
            GlobalScope.launch(Dispatchers.Main) {
                imgv.visibility = ImageView.INVISIBLE

                // Only the last jump-in animation chains into the final animation, so that
                // animation starts once.
                if (isLast) {
                    activity.showLastAnimation()
                }
            }
        }
    }

    class PickupAnimationEndListener(private val activity: PickupActivity, private val style: Style, private val layerIdFrame: String, private val layerIdIcon: String) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            // Both the frame layer and the icon layer are hidden before the smartphone animation
            // begins. A layer id that is not present in the style is skipped.
            var layer = style.getLayer(layerIdFrame)
            layer?.setProperties(visibility(Property.NONE))
            layer = style.getLayer(layerIdIcon)
            layer?.setProperties(visibility(Property.NONE))

            activity.showSmartPhoneAnimation {
                activity.findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.INVISIBLE
            }
        }
    }

    class SmartPhoneAnimationUpdateListener(private val layer: Layer) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            // The animated value is divided by 33 to get a frame step, so a value of 264 gives 8
            // and selects the second image. Images 1, 2, 3, 2, 1 in sequence make the marker pulse
            // up and back down.
            val value = animator.animatedValue as Float / 33
            when {
                value <= 4 ->
                    layer.setProperties(iconImage("tag_marker_device_1"))
                value <= 8 ->
                    layer.setProperties(iconImage("tag_marker_device_2"))
                value <= 12 ->
                    layer.setProperties(iconImage("tag_marker_device_3"))
                value <= 18 ->
                    layer.setProperties(iconImage("tag_marker_device_2"))
                else ->
                    layer.setProperties(iconImage("tag_marker_device_1"))
            }
        }
    }

    class SmartPhoneAnimationEndListener(private val completion: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            completion()
        }
    }

    class LastAnimationEndListener(private val activity: PickupActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            GlobalScope.launch(Dispatchers.Main) {
                activity.activityTransition(MyMicActivity::class.java, false)
            }
        }
    }

}
