/*
 * Reads the single required remaining_point integer; getInt throws JSONException if it is absent.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * The points left after points were added.
 */
data class RemainingPoint(
    val remainingPoint: Int
) {
    companion object {
        fun parse(json: JSONObject): RemainingPoint {
            return RemainingPoint(json.getInt("remaining_point"))
        }
    }
}
