/*
 * Holds one transit leg's get-on and get-off coordinates and times, read from six keys of a JSON
 * object; MicOpe.parse passes in its nested transit member.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MicOpeTransit(
    val getOnLat: Double,
    val getOnLon: Double,
    val getOnTime: Long,
    val getOffLat: Double,
    val getOffLon: Double,
    val getOffTime: Long,
) : Serializable {
    companion object {
        fun parse(json: JSONObject): MicOpeTransit {
            // All six reads use org.json getters, which throw JSONException when a key is missing
            // or not numeric.
            val getOnLat = json.getDouble("get_on_lat")
            val getOnLon = json.getDouble("get_on_lon")
            val getOnTime = json.getLong("get_on_time")
            val getOffLat = json.getDouble("get_off_lat")
            val getOffLon = json.getDouble("get_off_lon")
            val getOffTime = json.getLong("get_off_time")
            return MicOpeTransit(getOnLat, getOnLon, getOnTime, getOffLat, getOffLon, getOffTime)
        }
    }
}
