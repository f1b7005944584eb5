/*
 * Builds a Serializable record from the property member of a JSON object: source and destination
 * coordinates, distance and carry counts, visited countries and an optional transit leg. Each
 * value except the country history is read inside tryOrNull, matching its nullable field. The
 * transit leg is parsed by MicOpeTransit.parse.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MicOpe(
    val destLat: Double?,
    val destLon: Double?,
    val srcLat: Double?,
    val srcLon: Double?,
    val visitedCountryHistory: List<String>,
    val destDistance: Long?,
    val carriedCount: Long?,
    val carriedDistance: Long?,
    val transit: MicOpeTransit?,
) : Serializable {
    companion object {
        fun parse(json: JSONObject): MicOpe {
            val destLat = tryOrNull { json.obj("property").getDouble("dest_lat") }
            val destLon = tryOrNull { json.obj("property").getDouble("dest_lon") }
            val srcLat = tryOrNull { json.obj("property").getDouble("src_lat") }
            val srcLon = tryOrNull { json.obj("property").getDouble("src_lon") }
            // This is read outside tryOrNull, so getJSONArray makes parse throw JSONException when
            // visited_country_history is absent or not an array. Each element is read with
            // getString.
            val visitedCountryHistory =
                json.obj("property").getJSONArray("visited_country_history").map { a, i -> a.getString(i) }
            val destDistance = tryOrNull { json.obj("property").getLong("dest_distance") }
            val carriedCount = tryOrNull { json.obj("property").getLong("carried_count") }
            val carriedDistance = tryOrNull { json.obj("property").getLong("carried_distance") }
            val transit = tryOrNull { MicOpeTransit.parse(json.obj("property").obj("transit")) }
            return MicOpe(
                destLat,
                destLon,
                srcLat,
                srcLon,
                visitedCountryHistory,
                destDistance,
                carriedCount,
                carriedDistance,
                transit,
            )
        }
    }
}
