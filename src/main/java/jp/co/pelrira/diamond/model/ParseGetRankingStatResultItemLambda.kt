/*
 * Reads the object at index i of a JSON array and parses it with RankData.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ParseGetRankingStatResultItemLambda : (JSONArray, Int) -> RankData  {
    override fun invoke(a: JSONArray, i: Int): RankData {
        return RankData.parse(a.getJSONObject(i))
    }
}
