/*
 * Wraps a single string, data, in a data class with value equality.
 */
package jp.co.pelrira.diamond.model

data class RouteData(
    val data: String
)
