/*
 * Hands the array element at the given index to Photo.parse and returns the Photo it builds.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

/** JSON配列の要素をPhotoにパースするパーサ. */
internal object PhotoParser : (JSONArray, Int) -> Photo {
    override fun invoke(array: JSONArray, index: Int): Photo {
        return Photo.parse(array.getJSONObject(index))
    }
}
