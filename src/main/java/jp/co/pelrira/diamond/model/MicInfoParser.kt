/*
 * Hands the response's nested "mic_info" object to Mic.parse; a missing key throws.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object MicInfoParser : (JSONObject) -> Mic {
    override operator fun invoke(it: JSONObject): Mic {
        return it.getJSONObject("mic_info").let { mi ->
            Mic.parse(mi)
        }
    }
}
