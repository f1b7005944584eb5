/*
 * Reads Concierge entries from the array under article_list, handing ConciergeParser to map for
 * the elements.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトをConciergeのListにパースするパーサ. */
internal object ConciergeListParser : (JSONObject) -> List<Concierge> {
    override fun invoke(json: JSONObject): List<Concierge> {
        return json.getJSONArray("article_list").map(ConciergeParser)
    }
}
