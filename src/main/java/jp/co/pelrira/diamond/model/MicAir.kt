/*
 * Parses a named latitude/longitude point from JSON; a missing key makes getString or getDouble
 * throw the declared JSONException to the caller.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONException
import org.json.JSONObject

data class MicAir(
    val name: String,
    val lat: Double,
    val lon: Double
) {
    companion object {
        @Throws(JSONException::class)
        fun parse(json: JSONObject): MicAir {
            return MicAir(
                name = json.getString("name"),
                lat = json.getDouble("lat"),
                lon = json.getDouble("lon")
            )
        }
    }
}
