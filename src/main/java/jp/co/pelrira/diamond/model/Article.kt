/*
 * Builds an immutable Article from a JSON object whose keys are snake_case (article_uuid,
 * avatar_type, photo_list), reading the photo list entry by entry as strings.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Article(
    val uuid: String,
    val title: String,
    val avatarType: String,
    val url: String,
    val photoList: List<String>
) {
    companion object {
        /**
         * A missing key makes getString or getJSONArray throw JSONException, so a caller either
         * gets a fully filled Article or an exception.
         */
        fun parse(json: JSONObject): Article {
            return Article(
                uuid = json.getString("article_uuid"),
                title = json.getString("title"),
                avatarType = json.getString("avatar_type"),
                url = json.getString("url"),
                photoList = json.getJSONArray("photo_list").map { array, index -> array.getString(index) }
            )
        }
    }
}
