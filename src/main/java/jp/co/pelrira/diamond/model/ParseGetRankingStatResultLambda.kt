/*
 * Builds a GetRankingStatResult from two parts of the response: the caller's own rank and the list
 * of ranks.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetRankingStatResultLambda : (JSONObject) -> DiaApiModel.Companion.GetRankingStatResult  {
    override fun invoke(it: JSONObject): DiaApiModel.Companion.GetRankingStatResult {
        return DiaApiModel.Companion.GetRankingStatResult(
            it.obj("my_rank").let(MyRank::parse),
            it.getJSONArray("rank_list").map(ParseGetRankingStatResultItemLambda)
        )
    }
}
