package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Sandwichman(
    val uuid: String,
    val title: String,
    val avatarType: String,
    val url: String?,
    val photoList: List<String>,
    val distributed: Boolean
) {
    companion object {
        /**
         * Every key except "url" is required, and a missing one throws JSONException; a missing
         * or null "url" gives a null url.
         */
        fun parse(json: JSONObject): Sandwichman {
            return Sandwichman(
                json.getString("article_uuid"),
                json.getString("title"),
                json.getString("avatar_type"),
                if (json.isNull("url")) null else json.getString("url"),
                json.getJSONArray("photo_list").map { array, index -> array.getString(index) },
                json.getBoolean("distributed")
            )
        }
    }
}
