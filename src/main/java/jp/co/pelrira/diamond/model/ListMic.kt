/*
 * Builds a ListMic from JSON by reading the is_enlarged flag and turning each mic_list entry into
 * a PickupMic through PickupMic.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class ListMic(
    val isEnlarged: Boolean,
    var listMic: List<PickupMic>
) {
    companion object {

        fun parse(json: JSONObject): ListMic {
            return ListMic(
                json.getBoolean("is_enlarged"),
                json.getJSONArray("mic_list").map { a, i -> PickupMic.parse(a.getJSONObject(i)) }
            )
        }
    }
}
