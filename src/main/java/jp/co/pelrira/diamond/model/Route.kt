/*
 * Holds one route as a drop point with a drop time, a pickup point and a destination, each given
 * as latitude and longitude, and builds it from a JSON object through parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Route(
    val uuid: String,
    val region: String,
    val dropLat: Double,
    val dropLon: Double,
    val dropTime: Long,
    val pickupLat: Double,
    val pickupLon: Double,
    val destLat: Double,
    val destLon: Double
) {
    companion object {
        /**
         * Reads each field by its JSON key in constructor order; every key is required, and a
         * missing or unconvertible value throws JSONException.
         */
        fun parse(json: JSONObject): Route {
            return Route(
                json.getString("route_uuid"),
                json.getString("route_region"),
                json.getDouble("drop_lat"),
                json.getDouble("drop_lon"),
                json.getLong("drop_time"),
                json.getDouble("pickup_lat"),
                json.getDouble("pickup_lon"),
                json.getDouble("dest_lat"),
                json.getDouble("dest_lon"),
            )
        }
    }
}
