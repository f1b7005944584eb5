/*
 * Reads two required integers; getInt throws JSONException when either key is missing.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * The user's flyer points.
 */
data class Point(
    val remainingPoint: Int,
    val consumedPoint: Int
) {
    companion object {
        fun parse(json: JSONObject): Point {
            return Point(
                json.getInt("remaining_point"),
                json.getInt("consumed_point")
            )
        }
    }
}
