/*
 * Parses a user's rank entry from JSON, including the mic list, into a serializable value.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

data class MyRank(
    val uuid: String,
    val rank: Int,
    val value: Long,
    val micList: List<Mic>

) : Serializable {
    companion object {
        fun parse(json: JSONObject): MyRank {
            return MyRank(
                json.getString("uuid"),
                json.getInt("rank"),
                json.getLong("value"),
                json.getJSONArray("mic_list").map { a, i ->
                    val j = a.getJSONObject(i)
                    // The object at index i is parsed with Mic.parse; a missing uuid, rank, value
                    // or mic_list key makes the getters throw.
                    Mic.parse(j)
                }
            )
        }
    }
}
