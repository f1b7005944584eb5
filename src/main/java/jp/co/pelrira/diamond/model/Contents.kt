/*
 * Builds a Contents value from a JSON object through the companion parse function.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Contents(
    val title: String,
    val url: String,
    val photoList: List<String>,
    val avatarType: String
) {
    companion object {
        /**
         * Every key is required, because JSONObject getString and getJSONArray throw JSONException
         * when a key is missing.
         */
        fun parse(json: JSONObject): Contents {
            return json.run {
                val title = getString("title")
                val url = getString("url")
                val photoList = getJSONArray("photo_list").map { array, index -> array.getString(index) }
                val avatarType = getString("avatar_type")

                Contents(title, url, photoList, avatarType)
            }
        }
    }
}
