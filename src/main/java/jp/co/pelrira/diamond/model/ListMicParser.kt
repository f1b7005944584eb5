/*
 * Passes the whole response object to ListMic.parse, without first unwrapping any nested key.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトを[ListMic]にパースするパーサ. */
internal object ListMicParser : (JSONObject) -> ListMic {
    override fun invoke(json: JSONObject): ListMic {
        return ListMic.parse(json)
    }
}
