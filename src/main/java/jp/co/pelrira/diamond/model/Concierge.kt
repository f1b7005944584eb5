/*
 * Turns one JSON article object into a Concierge value through the companion's parse, mapping each
 * key to a field one to one; article_uuid becomes uuid.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Concierge(
    val uuid: String, val title: String, val avatarType: String, val url: String?,
    val photoList: List<String>, val distributed: Boolean, val lat: Double, val lon: Double
) {
    companion object {
        /**
         * Every key except "url" is required; a missing or null "url" gives a null url.
         */
        fun parse(json: JSONObject) = Concierge(
            uuid = json.getString("article_uuid"),
            title = json.getString("title"),
            avatarType = json.getString("avatar_type"),
            url = if (json.isNull("url")) null else json.getString("url"),
            photoList = json.getJSONArray("photo_list").map { a, i -> a.getString(i) },
            distributed = json.getBoolean("distributed"),
            lat = json.getDouble("lat"),
            lon = json.getDouble("lon")
        )
    }
}
