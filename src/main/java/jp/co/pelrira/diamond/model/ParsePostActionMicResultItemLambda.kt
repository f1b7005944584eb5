/*
 * Reads the object at index i of a JSON array and parses it with Mic.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ParsePostActionMicResultItemLambda : (JSONArray, Int) -> Mic  {
    override fun invoke(a: JSONArray, i: Int): Mic {
        return Mic.parse(a.getJSONObject(i))
    }
}
