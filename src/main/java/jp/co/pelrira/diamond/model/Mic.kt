/*
 * Builds a Serializable Mic record from JSON: mic_uuid is read with getString, which throws
 * JSONException if the key is absent, and every other field, including the MicBasic, MicOpe,
 * MicMesh and MicState sections, goes through tryOrNull.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class Mic(
    val uuid: String,
    val followedCount: Int?,
    val basic: MicBasic?,
    val ope: MicOpe?,
    val mesh: MicMesh?,
    val state: MicState?,
    val carriedCount: Int?,
    val carriedDistance: Long?,
) : Serializable {
    companion object {
        private val debug = false
        /**
         * Mesh and state come from the top-level keys "mic#ope#mesh" and "mic#ope#state", not from
         * within the "mic#ope" object.
         */
        fun parse(json: JSONObject): Mic {
            return Mic(
                uuid = json.getString("mic_uuid"),
                followedCount = tryOrNull {
                    // Unlike the other tryOrNull calls here, this one is not passed the debug
                    // flag.
                    json.getInt("followed_count")
                },
                basic = tryOrNull(debug) {
                    MicBasic.parse(json.obj("mic#basic"))
                },
                ope = tryOrNull(debug) {
                    MicOpe.parse(json.obj("mic#ope"))
                },
                mesh = tryOrNull(debug) {
                    MicMesh.parse(json.obj("mic#ope#mesh"))
                },
                state = tryOrNull(debug) {
                    MicState.parse(json.obj("mic#ope#state"))
                },
                carriedCount = tryOrNull(debug) {
                    json.getInt("carried_count")
                },
                carriedDistance = tryOrNull(debug) {
                    json.getLong("carried_distance")
                }
            )
        }
    }
}
