/*
 * Holds the last latitude and longitude from a JSON object's property member; org.json getDouble
 * makes parse throw JSONException if either is missing.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MicMesh(
    val lastLat: Double,
    val lastLon: Double,
) : Serializable {
    companion object {
        fun parse(json: JSONObject): MicMesh {
            val lastLat = json.obj("property").getDouble("last_lat")
            val lastLon = json.obj("property").getDouble("last_lon")
            return MicMesh(lastLat, lastLon)
        }
    }
}
