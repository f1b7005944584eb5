/*
 * Reads the commemorative_photo_list array of a response and turns its elements into
 * CommemorativePhoto values by passing CommemorativePhotoParser to map.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトをCommemorativePhotoのListにパースするパーサ. */
internal object CommemorativePhotoListParser : (JSONObject) -> List<CommemorativePhoto> {
    override fun invoke(json: JSONObject): List<CommemorativePhoto> {
        // getJSONArray throws JSONException when the key is missing or not an array.
        return json.getJSONArray("commemorative_photo_list").map(CommemorativePhotoParser)
    }
}
