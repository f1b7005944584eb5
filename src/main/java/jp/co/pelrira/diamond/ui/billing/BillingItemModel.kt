/*
 * Wraps a SkuDetails for a list row: the title comes from its description, plus its price.
 */
package jp.co.pelrira.diamond.ui.billing

import com.android.billingclient.api.SkuDetails

class BillingItemModel(
    private val skuModel: SkuDetails
) {
    fun getSkuTitle(): String {
        return skuModel.description
    }

    fun getSkuPrice(): String {
        return skuModel.price
    }
}
