package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

/**
 * One entry of a ranking list, read as MyRank reads its own.
 */
data class RankData(
    val value: Long,
    val micList: List<Mic>
) : Serializable {
    companion object {
        fun parse(json: JSONObject): RankData {
            return RankData(
                json.getLong("value"),
                json.getJSONArray("mic_list").map { a, i -> Mic.parse(a.getJSONObject(i)) }
            )
        }
    }
}
