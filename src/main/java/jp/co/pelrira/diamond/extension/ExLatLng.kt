/*
 * Geographic helpers for Mapbox LatLng: the initial bearing toward a target in whole degrees,
 * distance through the SDK, conversion to a GeoJSON Point, and offsetting a position by metres
 * along a heading.
 */
package jp.co.pelrira.diamond.extension

import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng

fun LatLng.direction(targetLatlng: LatLng): Int {
    val y1 = Math.toRadians(latitude)
    val x1 = Math.toRadians(longitude)
    val y2 = Math.toRadians(targetLatlng.latitude)
    val x2 = Math.toRadians(targetLatlng.longitude)
    val x = Math.cos(y2) * Math.sin(x2 - x1)
    val y = Math.cos(y1) * Math.sin(y2) - Math.sin(y1) * Math.cos(y2) * Math.cos(x2 - x1)
    // atan2 returns -180..180, and adding 360 then taking the remainder maps that to 0..360, so
    // -90 becomes 270.
    val deg = (Math.toDegrees(Math.atan2(x, y)) + 360) % 360
    return Math.abs(deg).toInt()
}

fun LatLng.distance(targetLatlng: LatLng): Double {
    return this.distanceTo(targetLatlng)
}


fun LatLng.toPoint(): Point {
    // Point takes longitude first, the reverse of the LatLng order.
    return Point.fromLngLat(this.longitude, this.latitude)
}

/**
 * distance:距離(m) heading:方角(yが0でheading増加で回転)
 **/
fun LatLng.move(distance: Double, heading: Int): LatLng {
    val rad = Math.PI * heading / 180.0
    val radius = 6378150.0 // 赤道半径
    val newLat: Double = this.latitude + 360 * (distance * Math.cos(rad) / (2 * Math.PI * radius))
    val radLat: Double = Math.PI * newLat / 180.0
    val newLon: Double = this.longitude + 360 * (distance * Math.sin(rad) /
            (2 * Math.PI * radius * Math.cos(radLat)))
    return LatLng(newLat, newLon)
}
