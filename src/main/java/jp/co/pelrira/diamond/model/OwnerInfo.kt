/*
 * Maps an owner's JSON stats to a data object: carry count and distance plus two fave counts.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class OwnerInfo(
    val uuid: String,
    val carryCount: Int,
    val carryDistance: Long,
    val photoFaved: Int,
    val cmemFaved: Int
) {
    companion object {
        fun parse(json: JSONObject): OwnerInfo {
            // All five keys are required; the getters throw if any is missing.
            return OwnerInfo(
                json.getString("user_uuid"),
                json.getInt("carry_count"),
                json.getLong("carry_distance"),
                json.getInt("photo_faved"),
                json.getInt("cmem_faved")
            )
        }
    }
}
