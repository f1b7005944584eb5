/*
 * Reads the follow_mic_list array and maps its elements to Mic values with
 * FollowPropertyMicParser.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトを [Mic] のListにパースするパーサ. */
internal object FollowPropertyMicListParser : (JSONObject) -> List<Mic> {
    override fun invoke(json: JSONObject): List<Mic> {
        // Throws JSONException if follow_mic_list is missing.
        return json.getJSONArray("follow_mic_list").map(FollowPropertyMicParser)
    }
}
