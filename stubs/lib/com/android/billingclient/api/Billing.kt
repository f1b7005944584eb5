// Stand-in for Google Play Billing Library 3 (BillingClient and its params, results and listeners): it answers as
// for an unpaid user (setup OK, no purchases, product details for the ids asked, purchase flows end USER_CANCELED).
// Only a test may make it answer a purchase, through BillingClient.testPurchaseAnswer.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/**
 * Answers every call without the Play Store. Setup succeeds once the posted task runs, and queries
 * return no purchases or made-up details. launchBillingFlow returns OK at once and posts the
 * purchase result to the listener the Builder was given. testPurchaseAnswer is static,
 * process-wide state, so it keeps applying to later clients' flows and consumes until a test
 * clears it.
 */
class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString(): String = "Response Code: $responseCode, Debug Message: $debugMessage"
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

/** A purchase as Play returns it: the purchase JSON and its signature. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
    val sku: String get() = json.optString("productId")

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?) {
        val responseCode: Int get() = billingResult.responseCode
    }

    override fun toString(): String = "Purchase. Json: $originalJson"
}

/** Product details from the JSON Play returns (productId, type, price, price_amount_micros, title, description). */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val title: String get() = json.optString("title")
    val description: String get() = json.optString("description")

    override fun toString(): String = "SkuDetails: $originalJson"
}

class SkuDetailsParams private constructor(val skuType: String?, val skusList: List<String>) {
    class Builder internal constructor() {
        private var skuType: String? = null
        private var skusList: List<String> = emptyList()

        fun setType(type: String): Builder = apply { skuType = type }
        fun setSkusList(skusList: List<String>): Builder = apply { this.skusList = ArrayList(skusList) }
        fun build(): SkuDetailsParams = SkuDetailsParams(skuType, skusList)
    }

    companion object {
        @JvmStatic fun newBuilder(): Builder = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }
        fun build(): ConsumeParams = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic fun newBuilder(): Builder = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { this.skuDetails = skuDetails }
        fun build(): BillingFlowParams = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic fun newBuilder(): Builder = Builder()
    }
}

/** Every answer comes on the main looper, as the real client's listeners do. */
class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {
    private val handler = Handler(Looper.getMainLooper())
    private var connected = false

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(): Builder = this
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        /**
         * Accepts a missing listener and a skipped enablePendingPurchases, while either one makes
         * the real Builder's build() throw.
         */
        fun build(): BillingClient = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        handler.post {
            connected = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        connected = false
    }

    /** No purchase is ever owned. */
    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), emptyList())

    /** Details for each id asked; the stand-in knows no prices, so each costs 0. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.map {
            SkuDetails(JSONObject()
                .put("productId", it)
                .put("type", params.skuType ?: SkuType.INAPP)
                .put("price", "¥0")
                .put("price_amount_micros", 0L)
                .put("price_currency_code", "JPY")
                .put("title", it)
                .put("description", it)
                .toString())
        }
        handler.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details) }
    }

    /** The flow "opens" (OK) and then ends USER_CANCELED, unless a test set [testPurchaseAnswer] for the product launched. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The test purchase answers only when its productId equals the launched SkuDetails' id.
        // With no SkuDetails set, the sku is null and never matches, so the flow ends
        // USER_CANCELED.
        val answer = testPurchaseAnswer?.takeIf { it.sku == params.skuDetails?.sku }
        handler.post {
            if (answer != null) {
                purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(answer))
            } else {
                purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    /** Only the test's purchase can be consumed. */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val token = params.purchaseToken ?: ""
        val owned = testPurchaseAnswer?.purchaseToken == token
        handler.post {
            listener.onConsumeResponse(
                BillingResult(if (owned) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), token)
        }
    }

    companion object {
        /** Set only by a test: the purchase that launchBillingFlow then answers (and consumeAsync accepts). */
        @JvmStatic
        var testPurchaseAnswer: Purchase? = null

        @JvmStatic fun newBuilder(context: Context): Builder = Builder(context)
    }
}
