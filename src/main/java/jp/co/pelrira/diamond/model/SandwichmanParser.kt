/*
 * Picks the JSON object at the given index and parses it into a Sandwichman.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

/** JSON配列の要素をSandwichmanにパースするパーサ. */
internal object SandwichmanParser : (JSONArray, Int) -> Sandwichman {
    override fun invoke(array: JSONArray, index: Int): Sandwichman {
        return Sandwichman.parse(array.getJSONObject(index));
    }
}
