// Stand-in for the Mapbox Maps SDK v9 style expressions: builds the few expressions the app uses and can evaluate
// them against a feature (for layer filters).
package com.mapbox.mapboxsdk.style.expressions

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.mapbox.geojson.Feature

class Expression private constructor(private val operator: String, private val arguments: List<Any?>) {

    /** True when the expression, used as a filter, lets the feature through. */
    internal fun matches(feature: Feature): Boolean = evaluate(feature) == true

    private fun arg(i: Int, feature: Feature): Any? {
        val a = arguments[i]
        return if (a is Expression) a.evaluate(feature) else a
    }

    private fun number(value: Any?): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        is Boolean -> if (value) 1.0 else 0.0
        else -> null
    }

    /**
     * Only the operators listed below are evaluated, and any other gives null, so a filter that
     * uses one never matches; in the real SDK, filters are evaluated by the native renderer, not
     * by this class.
     */
    private fun evaluate(feature: Feature): Any? = when (operator) {
        "literal" -> arguments[0]
        "get" -> feature.getProperty(arguments[0] as String)?.let { plain(it) }
        "has" -> feature.hasProperty(arguments[0] as String)
        "to-number" -> number(arg(0, feature)) ?: 0.0
        "to-string" -> arg(0, feature)?.toString() ?: ""
        ">=" -> compare(feature) { it >= 0 }
        "<" -> compare(feature) { it < 0 }
        "all" -> arguments.indices.all { arg(it, feature) == true }
        else -> null
    }

    private fun compare(feature: Feature, test: (Int) -> Boolean): Boolean {
        val a = number(arg(0, feature)) ?: return false
        val b = number(arg(1, feature)) ?: return false
        return test(a.compareTo(b))
    }

    private fun plain(e: JsonElement): Any? {
        val p = e as? JsonPrimitive ?: return e.toString()
        return when {
            p.isBoolean -> p.asBoolean
            p.isNumber -> p.asDouble
            else -> p.asString
        }
    }

    override fun toString(): String = "[\"$operator\", " + arguments.joinToString(", ") + "]"

    companion object {
        @JvmStatic fun literal(number: Number) = Expression("literal", listOf(number))
        @JvmStatic fun get(key: String) = Expression("get", listOf(key))
        @JvmStatic fun has(key: String) = Expression("has", listOf(key))
        @JvmStatic fun toNumber(input: Expression) = Expression("to-number", listOf(input))
        @JvmStatic fun toString(input: Expression) = Expression("to-string", listOf(input))
        @JvmStatic fun gte(compareOne: Expression, compareTwo: Expression) = Expression(">=", listOf(compareOne, compareTwo))
        @JvmStatic fun lt(compareOne: Expression, compareTwo: Expression) = Expression("<", listOf(compareOne, compareTwo))
        @JvmStatic fun all(vararg input: Expression) = Expression("all", input.toList())
    }
}
