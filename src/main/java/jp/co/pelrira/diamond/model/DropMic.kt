/*
 * Builds a DropMic from one JSON object whose "mic_uuid" is required, while MicBasic is parsed
 * from that same object.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONException
import org.json.JSONObject

data class DropMic(
    val uuid: String,
    // MicBasicの解析に失敗した場合はnullになる
    val micBasic: MicBasic?
) {
    companion object {
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = DropMic(
            json.getString("mic_uuid"),
            tryOrNull { MicBasic.parse(json) }
        )
    }
}
