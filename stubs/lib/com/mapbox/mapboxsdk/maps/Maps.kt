// Stand-in for the Mapbox Maps SDK v9 map classes (MapView, MapboxMap, Style, UiSettings, Projection): no renderer,
// it keeps the style's sources, layers and images and the camera, and projects with plain Web-Mercator maths.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.style.layers.CannotAddLayerException
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.CannotAddSourceException
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.Source
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/** Web-Mercator in world units 0..1; one world is 512 * 2^zoom logical px (times the screen density in px). */
object WebMercator {
    const val TILE_SIZE = 512.0
    const val MAX_ZOOM = 25.5
    private const val MAX_LATITUDE = 85.051128779806604

    fun worldSize(zoom: Double, density: Float): Double = TILE_SIZE * density * 2.0.pow(zoom)
    fun x(longitude: Double): Double = (longitude + 180.0) / 360.0
    fun y(latitude: Double): Double {
        val lat = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        return (1.0 - ln(tan(PI / 4 + lat / 2)) / PI) / 2.0
    }
    fun longitude(x: Double): Double = x * 360.0 - 180.0
    fun latitude(y: Double): Double = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)
}

fun interface OnMapReadyCallback {
    fun onMapReady(mapboxMap: MapboxMap)
}

/** A plain View standing in for the map; a tap on it reaches the map's click listeners. */
class MapView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var map: MapboxMap? = null
    private var downX = 0f
    private var downY = 0f

    /** The MapboxMap this view handed to getMapAsync (null before the first call), for the host harness. */
    val mapboxMapForHost: MapboxMap? get() = map

    /**
     * These lifecycle calls do nothing in this stub, whereas the real MapView creates, starts,
     * pauses and releases its map and renderer through them.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}
    fun onDestroy() {}

    fun getMapAsync(callback: OnMapReadyCallback) {
        val m = map ?: MapboxMap(this).also { map = it }
        Handler(Looper.getMainLooper()).post { callback.onMapReady(m) }
    }

    /**
     * Only a short tap is handled here, and drags, pinches and twists never move the camera. The
     * move, rotate and scale listeners are therefore never called, unlike the real map, which
     * pans, zooms and rotates on these gestures and reports them to those listeners.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y }
            MotionEvent.ACTION_UP -> {
                val slop = 10 * resources.displayMetrics.density
                val m = map
                if (m != null && Math.abs(event.x - downX) < slop && Math.abs(event.y - downY) < slop) {
                    m.performMapClick(m.projection.fromScreenLocation(PointF(event.x, event.y)))
                }
            }
        }
        return true
    }
}

class MapboxMap internal constructor(private val mapView: MapView) {
    private val handler = Handler(Looper.getMainLooper())
    private var loadedStyle: Style? = null
    private var styleGeneration = 0
    private var position = CameraPosition(LatLng(0.0, 0.0), 0.0, null)
    private val idleRunnable = Runnable { ArrayList(cameraIdleListeners).forEach { it.onCameraIdle() } }
    private val mapClickListeners = ArrayList<OnMapClickListener>()
    private val cameraIdleListeners = ArrayList<OnCameraIdleListener>()
    private val moveListeners = ArrayList<OnMoveListener>()
    private val rotateListeners = ArrayList<OnRotateListener>()
    private val scaleListeners = ArrayList<OnScaleListener>()
    internal val symbolManagers = ArrayList<SymbolManager>()
    internal val lineManagers = ArrayList<LineManager>()

    val projection = Projection(this)
    val uiSettings = UiSettings()

    /** The style once loaded (null before), as the real getStyle(). */
    val style: Style? get() = loadedStyle

    @JvmName("getStyleValue")
    fun getStyle(): Style? = loadedStyle

    /** Setting it moves the camera at once, as moveCamera does. */
    var cameraPosition: CameraPosition
        get() = position
        set(value) = moveCamera(object : CameraUpdate {
            override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition = value
        })

    /** View size in px; before layout the screen size stands in. */
    val viewWidth: Int get() = if (mapView.width > 0) mapView.width else mapView.resources.displayMetrics.widthPixels
    val viewHeight: Int get() = if (mapView.height > 0) mapView.height else mapView.resources.displayMetrics.heightPixels
    val density: Float get() = mapView.resources.displayMetrics.density

    fun setStyle(builder: Style.Builder) = setStyle(builder, null)

    /** Loads the style on the next main-looper turn, then calls back (a newer setStyle supersedes it). */
    fun setStyle(builder: Style.Builder, callback: Style.OnStyleLoaded?) {
        val generation = ++styleGeneration
        loadedStyle = null
        val style = Style(builder.uri)
        handler.post {
            if (generation != styleGeneration) return@post
            loadedStyle = style
            callback?.onStyleLoaded(style)
        }
    }

    fun setStyle(uri: String, callback: Style.OnStyleLoaded?) = setStyle(Style.Builder().fromUri(uri), callback)

    fun addOnMapClickListener(listener: OnMapClickListener) { mapClickListeners.add(listener) }
    fun addOnCameraIdleListener(listener: OnCameraIdleListener) { cameraIdleListeners.add(listener) }
    fun removeOnCameraIdleListener(listener: OnCameraIdleListener) { cameraIdleListeners.remove(listener) }
    fun addOnMoveListener(listener: OnMoveListener) { moveListeners.add(listener) }
    fun addOnRotateListener(listener: OnRotateListener) { rotateListeners.add(listener) }
    fun addOnScaleListener(listener: OnScaleListener) { scaleListeners.add(listener) }

    fun moveCamera(update: CameraUpdate) = changeCamera(update, 0L)

    fun animateCamera(update: CameraUpdate) = changeCamera(update, 300L)

    /** The camera jumps to the end position at once; idle listeners run when the animation would end. */
    fun animateCamera(update: CameraUpdate, durationMs: Int) = changeCamera(update, durationMs.toLong())

    private fun changeCamera(update: CameraUpdate, delayMs: Long) {
        position = update.getCameraPosition(this) ?: return
        handler.removeCallbacks(idleRunnable)
        handler.postDelayed(idleRunnable, delayMs)
    }

    /**
     * Host harness entry: a click on the map at [latLng]. Calls the click listeners in order until one
     * consumes it, as the real map does; returns whether one did.
     */
    fun performMapClick(latLng: LatLng): Boolean {
        for (listener in ArrayList(mapClickListeners)) {
            if (listener.onMapClick(latLng)) return true
        }
        return false
    }

    /** Features of the point sources (and SymbolManager symbols) whose icon, text or circle covers the point, top layer first. */
    fun queryRenderedFeatures(coordinates: PointF, vararg layerIds: String): List<Feature> {
        val style = loadedStyle ?: return emptyList()
        val ids = layerIds.toSet()
        val found = ArrayList<Feature>()
        for (layer in style.layers.asReversed()) {
            if (ids.isNotEmpty() && layer.id !in ids) continue
            if (layer.properties["visibility"] == "none") continue
            val source = style.getSource(layer.sourceId ?: continue) as? GeoJsonSource ?: continue
            for (feature in source.features) {
                val point = feature.geometry() as? Point ?: continue
                if (layer.filter?.matches(feature) == false) continue
                if (hitBox(style, layer, point)?.contains(coordinates.x, coordinates.y) == true) found.add(feature)
            }
        }
        for (manager in symbolManagers) {
            if (ids.isEmpty() || manager.layerId in ids) {
                found.addAll(manager.featuresAt(coordinates) { latLng, image, size, offset, textSize ->
                    box(projection.toScreenLocation(latLng), image?.let { style.images[it] }, size, offset, textSize)
                })
            }
        }
        return found
    }

    private fun hitBox(style: Style, layer: Layer, point: Point): RectF? {
        val screen = projection.toScreenLocation(LatLng(point.latitude(), point.longitude()))
        val p = layer.properties
        return when (layer) {
            is CircleLayer -> {
                val r = ((p["circle-radius"] as? Float) ?: 5f) * density
                RectF(screen.x - r, screen.y - r, screen.x + r, screen.y + r)
            }
            is SymbolLayer -> {
                val image = (p["icon-image"] as? String)?.let { style.images[it] }
                @Suppress("UNCHECKED_CAST")
                box(screen, image, (p["icon-size"] as? Float) ?: 1f, p["icon-offset"] as? Array<Float>,
                    if (p.containsKey("text-field")) (p["text-size"] as? Float) ?: 16f else null)
            }
            else -> null
        }
    }

    /** Icon box (image px scaled to the screen, times icon size, moved by the offset), else a text-size square. */
    private fun box(screen: PointF, image: Bitmap?, size: Float, offset: Array<Float>?, textSize: Float?): RectF? {
        val d = density
        val halfW: Float
        val halfH: Float
        if (image != null) {
            halfW = image.getScaledWidth(mapView.resources.displayMetrics) * size / 2
            halfH = image.getScaledHeight(mapView.resources.displayMetrics) * size / 2
        } else if (textSize != null) {
            halfW = textSize * d / 2
            halfH = halfW
        } else {
            return null
        }
        val cx = screen.x + (offset?.getOrNull(0) ?: 0f) * size * d
        val cy = screen.y + (offset?.getOrNull(1) ?: 0f) * size * d
        return RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH)
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng): Boolean
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface OnMoveListener {
        fun onMoveBegin(detector: MoveGestureDetector)
        fun onMove(detector: MoveGestureDetector)
        fun onMoveEnd(detector: MoveGestureDetector)
    }

    interface OnRotateListener {
        fun onRotateBegin(detector: RotateGestureDetector)
        fun onRotate(detector: RotateGestureDetector)
        fun onRotateEnd(detector: RotateGestureDetector)
    }

    interface OnScaleListener {
        fun onScaleBegin(detector: StandardScaleGestureDetector)
        fun onScale(detector: StandardScaleGestureDetector)
        fun onScaleEnd(detector: StandardScaleGestureDetector)
    }
}

/** Maps lat/lon to the view's px and back around the camera target and zoom (the target sits at the padded centre). */
class Projection internal constructor(private val map: MapboxMap) {
    private fun center(): PointF {
        val pad = map.cameraPosition.padding ?: doubleArrayOf(0.0, 0.0, 0.0, 0.0)
        return PointF(
            ((pad[0] + map.viewWidth - pad[2]) / 2).toFloat(),
            ((pad[1] + map.viewHeight - pad[3]) / 2).toFloat()
        )
    }

    /**
     * The camera's bearing and tilt play no part in this mapping, unlike in the real Projection,
     * which accounts for both.
     */
    fun toScreenLocation(location: LatLng): PointF {
        val camera = map.cameraPosition
        val target = camera.target ?: LatLng()
        val world = WebMercator.worldSize(camera.zoom, map.density)
        val c = center()
        return PointF(
            (c.x + (WebMercator.x(location.longitude) - WebMercator.x(target.longitude)) * world).toFloat(),
            (c.y + (WebMercator.y(location.latitude) - WebMercator.y(target.latitude)) * world).toFloat()
        )
    }

    fun fromScreenLocation(point: PointF): LatLng {
        val camera = map.cameraPosition
        val target = camera.target ?: LatLng()
        val world = WebMercator.worldSize(camera.zoom, map.density)
        val c = center()
        return LatLng(
            WebMercator.latitude(WebMercator.y(target.latitude) + (point.y - c.y) / world),
            WebMercator.longitude(WebMercator.x(target.longitude) + (point.x - c.x) / world)
        )
    }
}

class UiSettings internal constructor() {
    /**
     * These flags are only stored and change nothing in this stub. In the real SDK they turn the
     * attribution, logo and gestures on or off.
     */
    var isAttributionEnabled = true
    var isLogoEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isRotateGesturesEnabled = true

    fun setAllGesturesEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
        isZoomGesturesEnabled = enabled
        isRotateGesturesEnabled = enabled
    }
}

/** A loaded style: keeps its sources, layers (bottom first) and images. Adding an id twice throws, as in the real SDK. */
class Style internal constructor(val uri: String?) {
    private val sourceMap = LinkedHashMap<String, Source>()
    private val layerList = ArrayList<Layer>()
    internal val images = HashMap<String, Bitmap>()

    val layers: List<Layer> get() = ArrayList(layerList)

    fun addSource(source: Source) {
        if (sourceMap.containsKey(source.id)) throw CannotAddSourceException("Source " + source.id + " already exists")
        sourceMap[source.id] = source
    }

    fun getSource(id: String): Source? = sourceMap[id]

    @Suppress("UNCHECKED_CAST")
    fun <T : Source> getSourceAs(sourceId: String): T? = sourceMap[sourceId] as T?

    fun addLayer(layer: Layer) {
        if (layerList.any { it.id == layer.id }) throw CannotAddLayerException("Layer " + layer.id + " already exists")
        layerList.add(layer)
    }

    fun getLayer(id: String): Layer? = layerList.firstOrNull { it.id == id }

    fun addImage(name: String, image: Bitmap) { images[name] = image }

    fun removeImage(name: String) { images.remove(name) }

    class Builder {
        internal var uri: String? = null
            private set

        fun fromUri(url: String): Builder = apply { uri = url }
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    companion object {
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11"
    }
}
