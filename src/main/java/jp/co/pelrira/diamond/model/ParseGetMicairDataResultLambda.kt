/*
 * Takes the "airport_list" array from a response object and hands it to map with the MicAir item
 * parser, yielding a list of MicAir.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetMicairDataResultLambda : (JSONObject) -> List<MicAir>  {
    override fun invoke(it: JSONObject): List<MicAir> {
        return it.getJSONArray("airport_list").map(ParseGetMicairDataResultItemLambda)
    }
}
