// Stand-in for the Mapbox Maps SDK v9 camera classes (CameraPosition, CameraUpdate, CameraUpdateFactory).
package com.mapbox.mapboxsdk.camera

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.WebMercator
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min

/** Where the camera looks. A zoom below 0 or a null target/padding means "keep the current one". */
class CameraPosition internal constructor(
    @JvmField val target: LatLng?,
    @JvmField val zoom: Double,
    @JvmField val padding: DoubleArray?
) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = -1.0
        private var padding: DoubleArray? = null

        fun target(location: LatLng?): Builder = apply { target = location }
        fun zoom(zoom: Double): Builder = apply { this.zoom = zoom }
        fun padding(left: Double, top: Double, right: Double, bottom: Double): Builder =
            apply { padding = doubleArrayOf(left, top, right, bottom) }
        fun build(): CameraPosition = CameraPosition(target, zoom, padding)
    }

    override fun toString(): String = "Target: $target, Zoom:$zoom, Padding:${padding?.contentToString()}"
}

interface CameraUpdate {
    fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition?
}

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = object : CameraUpdate {
        override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition {
            val current = mapboxMap.cameraPosition
            return CameraPosition(
                cameraPosition.target ?: current.target,
                if (cameraPosition.zoom >= 0) cameraPosition.zoom else current.zoom,
                cameraPosition.padding ?: current.padding
            )
        }
    }

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate =
        newLatLngBounds(bounds, padding, padding, padding, padding)

    /** Fits the bounds inside the view less the padding (px), as the real SDK does. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): CameraUpdate =
        object : CameraUpdate {
            override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition {
                val w = mapboxMap.viewWidth
                val h = mapboxMap.viewHeight
                val x1 = WebMercator.x(bounds.longitudeWest)
                val x2 = WebMercator.x(bounds.longitudeEast)
                val y1 = WebMercator.y(bounds.latitudeNorth)
                val y2 = WebMercator.y(bounds.latitudeSouth)
                val fitW = max(1.0, w - paddingLeft - paddingRight.toDouble())
                val fitH = max(1.0, h - paddingTop - paddingBottom.toDouble())
                val tile = WebMercator.TILE_SIZE * mapboxMap.density
                val zx = if (x2 > x1) log2(fitW / ((x2 - x1) * tile)) else WebMercator.MAX_ZOOM
                val zy = if (y2 > y1) log2(fitH / ((y2 - y1) * tile)) else WebMercator.MAX_ZOOM
                val zoom = min(WebMercator.MAX_ZOOM, max(0.0, min(zx, zy)))
                val world = WebMercator.worldSize(zoom, mapboxMap.density)
                // The bounds' centre goes to the centre of the padded area; the camera target is shifted to match.
                val shiftX = (paddingLeft - paddingRight) / 2.0
                val shiftY = (paddingTop - paddingBottom) / 2.0
                val cx = (x1 + x2) / 2 - shiftX / world
                val cy = (y1 + y2) / 2 - shiftY / world
                return CameraPosition(LatLng(WebMercator.latitude(cy), WebMercator.longitude(cx)), zoom, null)
            }
        }
}
