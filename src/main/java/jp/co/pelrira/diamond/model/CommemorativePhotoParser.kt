/*
 * Parses the object at one index of a JSON array into a CommemorativePhoto, so it can be passed to
 * map by the list parser.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object CommemorativePhotoParser : (JSONArray, Int) -> CommemorativePhoto {
    override fun invoke(array: JSONArray, index: Int): CommemorativePhoto {
        return CommemorativePhoto.parse(array.getJSONObject(index))
    }
}
