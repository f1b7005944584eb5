/*
 * Reads the "add_point" integer from a JSON object; a missing or non-numeric value makes getInt
 * throw JSONException.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class AddPoint(
    val addPoint: Int
) {
    companion object {
        fun parse(json: JSONObject): AddPoint {
            return AddPoint(
                addPoint = json.getInt("add_point")
            )
        }
    }

}
