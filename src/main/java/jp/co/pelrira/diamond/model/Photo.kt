/*
 * Builds a Photo from one server JSON object: the uuid and region come from its top level, while
 * the position and thumbnail uuid come from its nested "property" object.
 */
package jp.co.pelrira.diamond.model

import java.io.Serializable
import org.json.JSONObject

/**
 * One photo of the server's photo list, shaped as a commemorative photo's photo_info.
 */
data class Photo(
    val photoUuid: String,
    val region: String,
    val lat: Double,
    val lon: Double,
    val thumbnailUuid: String
) : Serializable {
    companion object {
        fun parse(json: JSONObject): Photo {
            // A missing photo_uuid or region makes getString throw a JSONException, so parse never
            // returns a partly filled Photo.
            return Photo(
                photoUuid = json.getString("photo_uuid"),
                region = json.getString("region"),
                lat = json.obj("property").getDouble("lat"),
                lon = json.obj("property").getDouble("lon"),
                thumbnailUuid = json.obj("property").getString("thumbnail_uuid")
            )
        }
    }
}
