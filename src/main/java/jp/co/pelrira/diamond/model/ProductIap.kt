/*
 * Wraps the single required item_id string; parse throws JSONException when it is absent.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * A point product that can be bought in the app.
 */
data class ProductIap(
    val itemId: String
) {
    companion object {
        fun parse(json: JSONObject): ProductIap {
            return ProductIap(json.getString("item_id"))
        }
    }
}
