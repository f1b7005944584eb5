/*
 * Reads the object at index i of a JSON array and parses it with MicAir.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ParseGetMicairDataResultItemLambda : (JSONArray, Int) -> MicAir  {
    override fun invoke(a: JSONArray, i: Int): MicAir {
        return MicAir.parse(a.getJSONObject(i))
    }
}
