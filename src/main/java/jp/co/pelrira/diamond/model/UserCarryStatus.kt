/*
 * Builds a UserCarryStatus from JSON: the user ID plus the string entries of its carry_mic_list
 * array.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class UserCarryStatus(
    val uuid: String,
    val myMicList: List<String>
){
    companion object{
        fun parse(json: JSONObject):UserCarryStatus {
            // user_uuid
            val uuid = json.getString("user_uuid")

            // carry_mic_list
            val carryMicList = json.getJSONArray("carry_mic_list").map { carry_mic_list, i ->
                carry_mic_list.getString(
                    i
                )
            }

            return UserCarryStatus(
                uuid,
                carryMicList
            )
        }
    }
}
