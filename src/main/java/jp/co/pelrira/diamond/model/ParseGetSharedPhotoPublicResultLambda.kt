/*
 * Returns the "share_url" value of the response as a string; getString throws if the key is
 * absent.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetSharedPhotoPublicResultLambda : (JSONObject) -> String  {
    override fun invoke(it: JSONObject): String {
        return it.getString("share_url")
    }
}
