/*
 * Takes the "carry_mic_list" array from a response and maps it through the DropMic-to-Mic item
 * parser into a list of Mic.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetUserInfoCarryStatusResultLambda : (JSONObject) -> List<Mic>  {
    override fun invoke(it: JSONObject): List<Mic> {
        return it.getJSONArray("carry_mic_list").map(ParseGetUserInfoCarryStatusResultItemLambda)
    }
}
