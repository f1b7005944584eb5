/*
 * Builds a PostActionMicResult from two parts of the response: a string map copied from
 * "route_uuid_association" and the "mic_list" array parsed into Mic objects.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParsePostActionMicResultLambda : (JSONObject) -> DiaApiModel.Companion.PostActionMicResult  {
    override fun invoke(it: JSONObject): DiaApiModel.Companion.PostActionMicResult {
        return DiaApiModel.Companion.PostActionMicResult(
            it.getJSONObject("route_uuid_association").let {
                mutableMapOf<String, String>().apply {
                    for (key in it.keys()) {
                        // Each value is converted with toString, so the number 5 becomes "5" and a
                        // JSON null becomes "null"; keys are copied unchanged.
                        put(key, it.get(key).toString())
                    }
                }
            },
            it.getJSONArray("mic_list").map(ParsePostActionMicResultItemLambda)
        )
    }
}
