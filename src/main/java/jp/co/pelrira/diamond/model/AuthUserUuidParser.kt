/*
 * Extracts the top-level "user_uuid" string from a response, throwing JSONException if absent.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object AuthUserUuidParser : (JSONObject) -> String {
    override fun invoke(it: JSONObject): String {
        return it.getString("user_uuid")
    }
}
