/*
 * Builds an immutable Schedule from a server JSON object: IDs and times come from top-level keys,
 * while location, range, point and count values come from a nested "property" object.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

data class Schedule(
    val uuid: String,
    val articleUuid: String,
    val userUuid: String,
    val createTime: Long,
    val startTime: Long,
    val endTime: Long,
    val lat: Double,
    val lon: Double,
    val range: Int,
    val consumedPoint: Int,
    val pointConsumeLimit: Int,
    val urlReferenceCount: Int,
    val viewCount: Int,
) {
    companion object {
        /**
         * Any missing key or wrong type makes the org.json getters throw JSONException, so parse
         * either returns a full Schedule or fails, and uuid is read from "schedule_uuid".
         */
        fun parse(json: JSONObject): Schedule {
            return Schedule(
                json.getString("schedule_uuid"),
                json.getString("article_uuid"),
                json.getString("user_uuid"),
                json.getLong("create_time"),
                json.getLong("start_time"),
                json.getLong("end_time"),

                // property
                json.obj("property").getDouble("lat"),
                json.obj("property").getDouble("lon"),
                json.obj("property").getInt("range"),
                json.obj("property").getInt("consumed_point"),
                json.obj("property").getInt("point_consume_limit"),
                json.obj("property").getInt("url_reference_count"),
                json.obj("property").getInt("view_count"),
            )
        }
    }
}
