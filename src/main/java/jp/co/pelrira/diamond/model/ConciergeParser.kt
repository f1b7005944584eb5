/*
 * Turns the array element at the given index into a Concierge through Concierge.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ConciergeParser : (JSONArray, Int) -> Concierge {
    override fun invoke(array: JSONArray, index: Int): Concierge {
        return Concierge.parse(array.getJSONObject(index));
    }
}
