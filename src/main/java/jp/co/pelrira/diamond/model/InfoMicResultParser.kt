/*
 * Combines two nested objects of one response into a GetInfoMicResult: owner_info becomes an
 * OwnerInfo and mic_info becomes a Mic.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object InfoMicResultParser : (JSONObject) -> DiaApiModel.Companion.GetInfoMicResult {
    override fun invoke(json: JSONObject): DiaApiModel.Companion.GetInfoMicResult {
        // Owner info is parsed before mic info, and a missing key makes org.json throw
        // JSONException.
        return DiaApiModel.Companion.GetInfoMicResult(
            OwnerInfo.parse(json.getJSONObject("owner_info")),
            Mic.parse(json.getJSONObject("mic_info"))
        )
    }
}
