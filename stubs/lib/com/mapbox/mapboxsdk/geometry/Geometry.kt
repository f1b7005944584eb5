// Stand-in for the Mapbox Maps SDK v9 geometry classes (LatLng, LatLngBounds): plain spherical maths.
package com.mapbox.mapboxsdk.geometry

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class LatLng(var latitude: Double, var longitude: Double) {
    constructor() : this(0.0, 0.0)
    constructor(latLng: LatLng) : this(latLng.latitude, latLng.longitude)

    /** Great-circle distance in metres (haversine on the sphere Mapbox uses, radius 6378137 m). */
    fun distanceTo(other: LatLng): Double {
        if (latitude == other.latitude && longitude == other.longitude) return 0.0
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(a)))
    }

    override fun equals(other: Any?): Boolean =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "LatLng [latitude=$latitude, longitude=$longitude, altitude=0.0]"

    companion object {
        const val EARTH_RADIUS_METERS = 6378137.0
    }
}

class LatLngBounds private constructor(
    val latitudeNorth: Double,
    val longitudeEast: Double,
    val latitudeSouth: Double,
    val longitudeWest: Double
) {
    val center: LatLng get() = LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2)
    val latitudeSpan: Double get() = latitudeNorth - latitudeSouth
    val longitudeSpan: Double get() = longitudeEast - longitudeWest

    fun contains(latLng: LatLng): Boolean =
        latLng.latitude in latitudeSouth..latitudeNorth && latLng.longitude in longitudeWest..longitudeEast

    override fun toString(): String =
        "N:$latitudeNorth; E:$longitudeEast; S:$latitudeSouth; W:$longitudeWest"

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(latLng: LatLng): Builder = apply { points.add(latLng) }

        fun includes(latLngs: List<LatLng>): Builder = apply { points.addAll(latLngs) }

        /** Like the real builder, fewer than two points is an error. */
        fun build(): LatLngBounds {
            if (points.size < 2) {
                throw IllegalStateException("Cannot create a LatLngBounds from less than 2 points")
            }
            var n = -90.0; var s = 90.0; var e = -180.0; var w = 180.0
            for (p in points) {
                n = max(n, p.latitude); s = min(s, p.latitude)
                e = max(e, p.longitude); w = min(w, p.longitude)
            }
            return LatLngBounds(n, e, s, w)
        }
    }
}
