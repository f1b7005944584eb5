/*
 * Builds a serializable mic state from the "property" section of a JSON object.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MicState (
    val state: String,
    val boardingTime: Long,
    val arrivalTime: Long
) : Serializable {
    companion object {
        fun parse(json: JSONObject): MicState {
            // A missing "state" makes getString throw, while missing boarding or arrival times
            // fall back to 0.
            return MicState(
                json.obj("property").getString("state"),
                json.obj("property").optLong("boarding_time", 0),
                json.obj("property").optLong("arrival_time", 0)
            )
        }
    }
}
