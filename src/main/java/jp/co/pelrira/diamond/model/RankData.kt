/*
 * value is read as a Long, and every element of mic_list is parsed with Mic.parse through a map
 * helper that takes the array and an index.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * One entry of a ranking list, read as MyRank reads its own.
 */
data class RankData(
    val value: Long,
    val micList: List<Mic>
) {
    companion object {
        fun parse(json: JSONObject): RankData {
            return RankData(
                json.getLong("value"),
                json.getJSONArray("mic_list").map { a, i -> Mic.parse(a.getJSONObject(i)) }
            )
        }
    }
}
