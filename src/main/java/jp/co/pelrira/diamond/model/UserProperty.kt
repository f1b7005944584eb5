/*
 * Builds a UserProperty from JSON: the user ID, the my_mic_list strings and a credit amount taken
 * from a nested object path.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class UserProperty (
        val uuid: String,
        val myMicList: List<String>,
        val creditAmount: Int
    ){
        companion object{
            fun parse(json: JSONObject):UserProperty{
                // user_uuid
                val uuid = json.getString("user_uuid")

                // my_mic_list json array to kotlin object
                val myMicList = json.getJSONArray("my_mic_list").map{ my_mic_list, i ->
                    my_mic_list.getString(i)
                }

                // credit_amount
                val creditAmount = json.getJSONObject("user#basic#iap")
                    .getJSONObject("property")
                    .getJSONObject("credit_amount")
                    .getInt("google")

                return UserProperty(
                    // user_uuid
                    uuid,

                    // my_mic_list
                    myMicList,

                    // credit_amount
                    creditAmount,
                )
            }
        }
    }
