/*
 * Parses one array element, picked by index, into a Mic.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object FollowPropertyMicParser : (JSONArray, Int) -> Mic {
    override fun invoke(array: JSONArray, index: Int): Mic {
        return Mic.parse(array.getJSONObject(index))
    }
}
