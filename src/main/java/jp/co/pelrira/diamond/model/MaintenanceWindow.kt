/*
 * Describes a maintenance period parsed from JSON, keeping each bound both as a number and as its
 * ISO text.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONException
import org.json.JSONObject

data class MaintenanceWindow(
    val purpose: String,
    val begin: Long,
    val beginIso: String,
    val end: Long,
    val endIso: String
) {
    companion object {

        /**
         * All five keys are required: a missing or mistyped key makes its get call throw
         * JSONException instead of falling back to a default.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject): MaintenanceWindow {
            return MaintenanceWindow(
                json.getString("purpose"),
                json.getLong("begin"),
                json.getString("begin_iso"),
                json.getLong("end"),
                json.getString("end_iso")
            )
        }
    }
}
