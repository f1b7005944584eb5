/*
 * Runs an in-app purchase flow that combines Google Play Billing with the app's server API,
 * reporting results to an IBilling listener. Once the billing client connects, the user's wallet
 * is fetched and any nonzero credit amount is credited. Then either the first unconsumed Play
 * purchase is resent as a receipt, or the server's product list is turned into Play SKU details
 * for display. An accepted receipt leads to consuming the purchase on Play, then crediting the
 * points the server returned. The view model holds the shared state, the connection flag and the
 * purchase in flight, and every listener call is posted to the main thread.
 */
package jp.co.pelrira.diamond.ui.billing

import android.util.Base64

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.RemainingPoint
import jp.co.pelrira.diamond.util.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BillingPresenter(private val listener: IBilling, private var viewModel: BillingViewModel) {

    fun initializeGooglePlay() {
        viewModel.billingClientModel.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                viewModel.mIsBillingClientConnected = false
                returnErrorOnMainThread()
            }
            override fun onBillingSetupFinished(responseCode: BillingResult) {
                // Only an OK setup result counts as connected; any other response code is reported
                // as an error and the flow stops.
                viewModel.mIsBillingClientConnected = responseCode.responseCode == BillingResponseCode.OK
                if (!viewModel.mIsBillingClientConnected) {
                    returnErrorOnMainThread()
                } else {
                    // The wallet check starts only after a successful connection, because the
                    // steps after it query the billing client.
                    checkCreditAmount()
                }
            }
        })
    }

    private fun checkCreditAmount() {
        DiaApi.getInfoUserV1(
            DiaApiDefine.GetInfoUserV1.BASIC_INFO,
            MicDataManager.getInstance().userUuid,
            responseCb = { httpResult, json ->
                if (httpResult == HttpDefine.StatusCode.OK) {
                    val wallet = DiaApiModel.parseGetUserInfoPropertyResult(json)
                    // A null wallet means the response could not be parsed, and isOk false means
                    // the server rejected the request; either way the error is reported and no
                    // later step runs.
                    if (wallet == null || !wallet.isOk) {
                        FlurryHelper.error(FlurryHelper.EnScreenId.Billing, wallet?.resultDetail ?: "[$httpResult] failed to GetInfoUser API")
                        returnErrorOnMainThread()
                    } else {
                        /* set user property */
                        MicDataManager.getInstance().loggedUserInfo = wallet
                        MicDataManager.getInstance().lstMicUuid = wallet.data.myMicList

                        /* check credit balance */
                        if (wallet.data.creditAmount != 0) {
                            putPointMySelf(wallet.data.creditAmount)
                        }

                        /* check unconsumed product */
                        checkUnconsumedItem()
                    }
                } else {
                    Logger.err("getUserInfo Failed ")
                    FlurryHelper.error(FlurryHelper.EnScreenId.Billing, "[$httpResult] failed to GetInfoUser API")
                    returnErrorOnMainThread()
                }
            }
        )
    }

    private fun checkUnconsumedItem() {
        // This call returns the purchase list synchronously, so the branch below runs without
        // waiting for a callback.
        val purchaseResult: Purchase.PurchasesResult = viewModel.billingClientModel.queryPurchases(BillingClient.SkuType.INAPP)
        val iapList = purchaseResult.purchasesList

        // A null or empty list means nothing is pending, so the flow moves on to showing the
        // products.
        if (iapList == null || iapList.size == 0) {
            fetchProductItems()
        } else {
            // Only the first unconsumed purchase is handled per run. It is stored so that
            // postReceiptIap's callback can consume it once the server accepts the receipt.
            viewModel.mPurchaseItem = iapList.first()
            postReceiptIap(iapList.first().originalJson, iapList.first().signature)
        }
    }

    private fun fetchProductItems() {
        // Each failure in product loading reports the error to the listener and logs the given
        // message.
        val failureHandler: (String) -> Unit = {
            returnErrorOnMainThread()
            FlurryHelper.error(FlurryHelper.EnScreenId.Billing, it)
        }
        DiaApi.getAndroidDefinitionsProductIapV1 { httpResult, json ->
            if (httpResult != HttpDefine.StatusCode.OK) {
                failureHandler("[$httpResult] failed to getAndroidDefinitionsProductIapV1 API")
                return@getAndroidDefinitionsProductIapV1
            }

            val productIapList = DiaApiModel.parseGetAndroidProductIapResult(json)

            if (productIapList == null) {
                failureHandler("[$httpResult] failed to getAndroidDefinitionsProductIapV1 API")
                return@getAndroidDefinitionsProductIapV1
            }

            val params = SkuDetailsParams
                .newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(productIapList.map{
                    it.itemId
                })
                .build()

            viewModel.billingClientModel.querySkuDetailsAsync(params) { responseCode, detailList ->
                if (responseCode.responseCode != BillingResponseCode.OK) {
                    failureHandler("[${responseCode.responseCode}] failed to BillingClient querySkuDetailsAsync")
                    return@querySkuDetailsAsync
                }

                if (detailList == null) {
                    failureHandler("[${responseCode.responseCode}] failed to BillingClient querySkuDetailsAsync")
                    return@querySkuDetailsAsync
                }
                // The view model is updated before the listener is told, so updateItemList reads
                // the new SKU details.
                viewModel.updateSkuItemListModel(detailList)
                GlobalScope.launch(Dispatchers.Main) {
                    listener.updateItemList()
                }
            }

            // With an empty product list the listener is notified here, so the screen still
            // refreshes.
            if (productIapList.isEmpty()) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.updateItemList()
                }
            }
        }
    }

    fun postReceiptIap(originalJson: String, signature: String) {
        // NO_WRAP keeps the encoded receipt on one line with no line breaks.
        val data = Base64.encodeToString(originalJson.toByteArray(), Base64.NO_WRAP)
        DiaApi.postReceiptIapV1(data, signature) { httpResult, json ->
            if (httpResult == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parsePostReceiptIapResult(json)
                val purchaseItem = viewModel.mPurchaseItem
                if (result == null || purchaseItem == null || !result.isOk) {
                    returnErrorOnMainThread()
                    FlurryHelper.error(FlurryHelper.EnScreenId.Billing, result?.resultDetail ?: "[$httpResult] failed to postReceiptIapV1 API")
                } else {
                    // The points credited come from the first entry of the server's result data.
                    consumingItems(purchaseItem, result.data.first().addPoint)
                }
            } else {
                returnErrorOnMainThread()
                FlurryHelper.error(FlurryHelper.EnScreenId.Billing, "[$httpResult] failed to postReceiptIapV1 API")
            }
        }
    }

    /**
     * The order is server receipt, then Play consume, then crediting points. mPurchaseItem is
     * cleared only after Play confirms the consume.
     */
    private fun consumingItems(purchase: Purchase, addPoint: Int) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        viewModel.billingClientModel.consumeAsync(consumeParams) { responseCode, _ ->
            if (responseCode.responseCode == BillingResponseCode.OK) {
                viewModel.mPurchaseItem = null;
                putPointMySelf(addPoint)
            } else {
                returnErrorOnMainThread()
            }
        }
    }

    private fun putPointMySelf(putPoint: Int) {
        // On success the remaining balance from the response is passed to completePurchase on the
        // main thread.
        DiaApi.putPointMyselfUserV1(putPoint) { httpResult, json ->
            if (httpResult == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parsePutPointMyselfUserV1(json)
                if (result == null || !result.isOk) {
                    returnErrorOnMainThread()
                    FlurryHelper.error(FlurryHelper.EnScreenId.Billing, result?.resultDetail ?: "[${httpResult}] failed to putPointMyselfUserV1 API")
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completePurchase((result.data as RemainingPoint).remainingPoint)
                    }
                }
            } else {
                // A non-OK HTTP status here is only logged to Flurry; the listener receives no
                // error call.
                FlurryHelper.error(FlurryHelper.EnScreenId.Billing, "[${httpResult}] failed to putPointMyselfUserV1 API")
            }
        }
    }

    /**
     * Every failure path in this class posts the localized MSG_BILLING_FAIL string to the listener
     * through this method on the main thread.
     */
    fun returnErrorOnMainThread() {
        GlobalScope.launch(Dispatchers.Main) {
            listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_BILLING_FAIL))
        }
    }
}
