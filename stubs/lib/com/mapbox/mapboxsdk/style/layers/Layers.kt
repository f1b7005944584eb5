// Stand-in for the Mapbox Maps SDK v9 style layers (Layer, SymbolLayer, CircleLayer, LineLayer, Property,
// PropertyFactory, PropertyValue): each layer only keeps its properties and filter.
package com.mapbox.mapboxsdk.style.layers

import com.mapbox.mapboxsdk.style.expressions.Expression

class PropertyValue<T>(@JvmField val name: String, @JvmField val value: T?) {
    override fun toString(): String = "$name: $value"
}

class CannotAddLayerException(message: String) : RuntimeException(message)

abstract class Layer internal constructor(val id: String, open val sourceId: String?) {
    internal val properties = LinkedHashMap<String, Any?>()
    internal var filter: Expression? = null

    /**
     * The real method applies the values to the rendered layer; here they are only recorded under
     * their spec names, and a later value for the same name replaces the earlier one.
     */
    fun setProperties(vararg properties: PropertyValue<*>) {
        for (p in properties) this.properties[p.name] = p.value
    }
}

class SymbolLayer(id: String, override val sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg properties: PropertyValue<*>): SymbolLayer = apply { setProperties(*properties) }
    /**
     * Only SymbolLayer accepts a filter in this stub, though the real CircleLayer and LineLayer
     * have setFilter as well.
     */
    fun setFilter(filter: Expression) { this.filter = filter }
}

class CircleLayer(id: String, override val sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg properties: PropertyValue<*>): CircleLayer = apply { setProperties(*properties) }
}

class LineLayer(id: String, override val sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg properties: PropertyValue<*>): LineLayer = apply { setProperties(*properties) }
}

object Property {
    const val VISIBLE = "visible"
    const val NONE = "none"
    const val LINE_CAP_ROUND = "round"
    const val LINE_JOIN_ROUND = "round"
}

/** Property values under the style-spec names the real factory uses. */
object PropertyFactory {
    @JvmStatic fun visibility(value: String) = PropertyValue("visibility", value)
    @JvmStatic fun circleColor(value: Int) = PropertyValue("circle-color", value)
    @JvmStatic fun circleOpacity(value: Float) = PropertyValue("circle-opacity", value)
    @JvmStatic fun circleRadius(value: Float) = PropertyValue("circle-radius", value)
    @JvmStatic fun iconImage(value: String) = PropertyValue("icon-image", value)
    @JvmStatic fun iconSize(value: Float) = PropertyValue("icon-size", value)
    @JvmStatic fun iconAllowOverlap(value: Boolean) = PropertyValue("icon-allow-overlap", value)
    @JvmStatic fun iconOffset(value: Array<Float>) = PropertyValue("icon-offset", value)
    @JvmStatic fun iconOpacity(value: Float) = PropertyValue("icon-opacity", value)
    @JvmStatic fun iconRotate(value: Float) = PropertyValue("icon-rotate", value)
    @JvmStatic fun symbolSortKey(value: Float) = PropertyValue("symbol-sort-key", value)
    @JvmStatic fun textField(value: Expression) = PropertyValue("text-field", value)
    @JvmStatic fun textField(value: String) = PropertyValue("text-field", value)
    @JvmStatic fun textSize(value: Float) = PropertyValue("text-size", value)
    @JvmStatic fun textColor(value: Int) = PropertyValue("text-color", value)
    @JvmStatic fun textColor(value: String) = PropertyValue("text-color", value)
    @JvmStatic fun textIgnorePlacement(value: Boolean) = PropertyValue("text-ignore-placement", value)
    @JvmStatic fun textOffset(value: Array<Float>) = PropertyValue("text-offset", value)
    @JvmStatic fun textAllowOverlap(value: Boolean) = PropertyValue("text-allow-overlap", value)
    @JvmStatic fun lineCap(value: String) = PropertyValue("line-cap", value)
    @JvmStatic fun lineJoin(value: String) = PropertyValue("line-join", value)
    @JvmStatic fun lineOpacity(value: Float) = PropertyValue("line-opacity", value)
    @JvmStatic fun lineWidth(value: Float) = PropertyValue("line-width", value)
    @JvmStatic fun lineColor(value: Int) = PropertyValue("line-color", value)
}
