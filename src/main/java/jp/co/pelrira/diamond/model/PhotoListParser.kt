/*
 * Reads the photo_list array and maps its elements to Photo values with PhotoParser.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトをPhotoのListにパースするパーサ. */
internal object PhotoListParser : (JSONObject) -> List<Photo> {
    override fun invoke(json: JSONObject): List<Photo> {
        return json.getJSONArray("photo_list").map(PhotoParser);
    }
}
