/*
 * Turns an encoded route string into Coordinates, with longitude before latitude.
 */
package jp.co.pelrira.diamond.util

/**
 * Decodes route geometries (encoded polylines, OSRM's precision 5) through geojson's PolylineUtils.
 */
object PolylineUtils {
    private const val PRECISION = 5

    fun decode(encodedPath: String): List<Coordinate> {
        // With precision 5, each decoded integer is divided by 100000, so 3568000 becomes 35.68.
        return com.mapbox.geojson.utils.PolylineUtils.decode(encodedPath, PRECISION).map {
            Coordinate(it.longitude(), it.latitude())
        }
    }
}
