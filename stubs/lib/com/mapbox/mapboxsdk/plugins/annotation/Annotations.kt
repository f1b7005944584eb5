// Stand-in for the Mapbox annotation plugin v9 (SymbolManager, Symbol, SymbolOptions, LineManager, Line,
// LineOptions): the managers keep their annotations; symbols answer the map's queryRenderedFeatures.
package com.mapbox.mapboxsdk.plugins.annotation

import android.graphics.PointF
import android.graphics.RectF
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style

class SymbolOptions {
    internal var latLng: LatLng? = null
    internal var iconImage: String? = null
    internal var iconSize: Float? = null
    internal var symbolSortKey: Float? = null
    internal var textField: String? = null
    internal var textColor: String? = null
    internal var textSize: Float? = null
    internal var textOffset: Array<Float>? = null

    fun withLatLng(latLng: LatLng): SymbolOptions = apply { this.latLng = latLng }
    fun withIconImage(iconImage: String): SymbolOptions = apply { this.iconImage = iconImage }
    fun withIconSize(iconSize: Float): SymbolOptions = apply { this.iconSize = iconSize }
    fun withSymbolSortKey(symbolSortKey: Float): SymbolOptions = apply { this.symbolSortKey = symbolSortKey }
    fun withTextField(textField: String): SymbolOptions = apply { this.textField = textField }
    fun withTextColor(textColor: String): SymbolOptions = apply { this.textColor = textColor }
    fun withTextSize(textSize: Float): SymbolOptions = apply { this.textSize = textSize }
    fun withTextOffset(textOffset: Array<Float>): SymbolOptions = apply { this.textOffset = textOffset }
}

class Symbol internal constructor(val id: Long, options: SymbolOptions) {
    private var latLng: LatLng = options.latLng ?: LatLng()
    internal val iconImage = options.iconImage
    internal val iconSize = options.iconSize ?: 1f
    internal val textField = options.textField
    internal val textSize = options.textSize ?: 16f
    val symbolSortKey = options.symbolSortKey
    var iconRotate: Float? = null
    var textRotate: Float? = null

    fun getLatLng(): LatLng = latLng
    fun setLatLng(latLng: LatLng) { this.latLng = latLng }
}

/**
 * The mapView and style arguments are ignored here, so nothing is added to the style, whereas the
 * real manager adds its own GeoJSON source and symbol layer when it is built.
 */
class SymbolManager(mapView: MapView, private val mapboxMap: MapboxMap, style: Style) {
    internal val layerId = "mapbox-android-symbol-layer-" + nextManagerId++
    internal val symbols = LinkedHashMap<Long, Symbol>()
    private var nextId = 0L

    /**
     * These overlap flags are only stored, with no layer to apply them to, while the real manager
     * sets them as layout properties on its symbol layer.
     */
    var iconAllowOverlap: Boolean? = null
    var textAllowOverlap: Boolean? = null

    init {
        mapboxMap.symbolManagers.add(this)
    }

    fun onDestroy() { mapboxMap.symbolManagers.remove(this) }

    @JvmName("setIconAllowOverlapValue")
    fun setIconAllowOverlap(value: Boolean?) { iconAllowOverlap = value }

    @JvmName("setTextAllowOverlapValue")
    fun setTextAllowOverlap(value: Boolean?) { textAllowOverlap = value }

    fun create(options: SymbolOptions): Symbol = Symbol(nextId++, options).also { symbols[it.id] = it }

    /** Symbols are live objects here, so there is nothing to push. */
    fun update(annotation: Symbol?) {}

    fun delete(annotation: Symbol?) {
        annotation?.let { symbols.remove(it.id) }
    }

    /** Features (property "id") of the symbols whose box, made by [box], covers the point; highest sort key first. */
    internal fun featuresAt(
        point: PointF,
        box: (latLng: LatLng, image: String?, size: Float, offset: Array<Float>?, textSize: Float?) -> RectF?
    ): List<Feature> = symbols.values
        .sortedByDescending { it.symbolSortKey ?: 0f }
        .filter { box(it.getLatLng(), it.iconImage, it.iconSize, null, if (it.textField != null) it.textSize else null)
            ?.contains(point.x, point.y) == true }
        .map {
            val properties = JsonObject().apply { addProperty("id", it.id) }
            Feature.fromGeometry(Point.fromLngLat(it.getLatLng().longitude, it.getLatLng().latitude), properties, it.id.toString())
        }

    private companion object {
        var nextManagerId = 1
    }
}

class LineOptions {
    internal var latLngs: List<LatLng> = emptyList()
    internal var lineColor: String? = null
    internal var lineWidth: Float? = null
    internal var lineOpacity: Float? = null

    fun withLatLngs(latLngs: List<LatLng>?): LineOptions = apply { this.latLngs = ArrayList(latLngs ?: emptyList()) }
    fun withLineColor(lineColor: String): LineOptions = apply { this.lineColor = lineColor }
    fun withLineWidth(lineWidth: Float): LineOptions = apply { this.lineWidth = lineWidth }
    fun withLineOpacity(lineOpacity: Float): LineOptions = apply { this.lineOpacity = lineOpacity }
}

class Line internal constructor(val id: Long, options: LineOptions) {
    val latLngs: List<LatLng> = options.latLngs
    val lineColor = options.lineColor
    val lineWidth = options.lineWidth
    val lineOpacity = options.lineOpacity
}

/**
 * As with SymbolManager, mapView and style go unused and no line layer or source reaches the
 * style, unlike the real manager, which adds both.
 */
class LineManager(mapView: MapView, private val mapboxMap: MapboxMap, style: Style) {
    internal val lines = LinkedHashMap<Long, Line>()
    private var nextId = 0L

    init {
        mapboxMap.lineManagers.add(this)
    }

    fun onDestroy() { mapboxMap.lineManagers.remove(this) }

    fun create(options: LineOptions): Line = Line(nextId++, options).also { lines[it.id] = it }

    fun delete(annotation: Line?) {
        annotation?.let { lines.remove(it.id) }
    }
}
