/*
 * Builds one immutable commemorative-photo record from a single JSON object through the
 * companion's parse, which reads every field directly from a fixed key path. The entries of
 * mic_in_photo are each handed to Mic.parse. If a key read with getString, getLong, getBoolean or
 * getDouble is missing or has the wrong type, org.json throws JSONException, so parse returns a
 * fully filled object or none at all.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * The record holds two coordinate pairs. lat/lon are the photo's own position, taken from
 * photo_info's property object. cmemLat/cmemLon come from the top-level property object.
 */
data class CommemorativePhoto(
    val uuid: String, val timestamp: Long, val is_already_read: Boolean, val is_favorite: Boolean,
    val micInPhoto: List<Mic>,
    val photoUuid: String, val lat: Double, val lon: Double,
    val thumbnailUuid: String, val photoRegion: String,
    val cmemLat: Double, val cmemLon: Double,
    val routeUuid: String, val routeRegion: String
) {
    companion object {
        // Photo fields come from mirror.photo_info; the rest from the top level and its "property" object.
        fun parse(json: JSONObject) = CommemorativePhoto(
            uuid = json.getString("cmem_uuid"),
            timestamp = json.getLong("timestamp"),
            is_already_read = json.obj("property").getBoolean("is_already_read"),
            is_favorite = json.obj("property").getBoolean("is_favorite"),
            micInPhoto = json.obj("property").getJSONArray("mic_in_photo").map { a, i -> Mic.parse(a.getJSONObject(i)) },
            photoUuid = json.obj("mirror").obj("photo_info").getString("photo_uuid"),
            lat = json.obj("mirror").obj("photo_info").obj("property").getDouble("lat"),
            lon = json.obj("mirror").obj("photo_info").obj("property").getDouble("lon"),
            thumbnailUuid = json.obj("mirror").obj("photo_info").obj("property").getString("thumbnail_uuid"),
            photoRegion = json.obj("mirror").obj("photo_info").getString("region"),
            cmemLat = json.obj("property").getDouble("cmem_lat"),
            cmemLon = json.obj("property").getDouble("cmem_lon"),
            routeUuid = json.obj("property").getString("route_uuid"),
            routeRegion = json.obj("property").getString("route_region")
        )
    }
}
