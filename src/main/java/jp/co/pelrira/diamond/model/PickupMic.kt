/*
 * Parses one pickup entry. The four coordinates are required, because getDouble throws on a
 * missing key. The mic is parsed from the same top-level object, not a nested one, through
 * tryOrNull, and the mic field is nullable.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * A free mic of the pickup list: the mic, where it lies and where it heads.
 */
data class PickupMic(
    val mic: Mic?,
    val lastLat: Double,
    val lastLon: Double,
    val destLat: Double,
    val destLon: Double
) {
    companion object {
        fun parse(json: JSONObject): PickupMic {
            return PickupMic(
                mic = tryOrNull { Mic.parse(json) },
                lastLat = json.getDouble("last_lat"),
                lastLon = json.getDouble("last_lon"),
                destLat = json.getDouble("dest_lat"),
                destLon = json.getDouble("dest_lon")
            )
        }
    }
}
