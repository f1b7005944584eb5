/*
 * Parses the nested "user_info" object, fetched through the obj helper, into a UserProperty.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetUserInfoPropertyResultLambda : (JSONObject) -> UserProperty  {
    override fun invoke(it: JSONObject): UserProperty {
        return UserProperty.parse(it.obj("user_info"))
    }
}
