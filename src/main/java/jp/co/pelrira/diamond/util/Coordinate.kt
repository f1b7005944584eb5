/*
 * Holds one geographic point as a longitude and latitude pair of doubles.
 */
package jp.co.pelrira.diamond.util

data class Coordinate(
    val longitude: Double,
    val latitude: Double
)
