/*
 * Reads the article_list array, the same key ConciergeListParser reads, and maps each element to a
 * Sandwichman.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトをSandwichmanのListにパースするパーサ. */
internal object SandwichmanListParser : (JSONObject) -> List<Sandwichman> {
    override fun invoke(json: JSONObject): List<Sandwichman> {
        return json.getJSONArray("article_list").map(SandwichmanParser)
    }
}
