/*
 * Loads route data for the first registered mic in two chained requests. Basic mic info is fetched
 * and stored in MicDataManager, and the route history is requested only after that succeeds. The
 * history is filtered to trips longer than 10 metres and passed to RouteViewModel, and then the
 * IRoute listener is told to refresh. Every listener call is posted to the main dispatcher through
 * GlobalScope, and failures are also reported to FlurryHelper under the Route screen id.
 */
package jp.co.pelrira.diamond.ui.startup

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoutePresenter(
    val listener: IRoute,
    val viewModel: RouteViewModel
) {
    /**
     * This is the entry point, and the history request runs only when the basic-info callback
     * reports true.
     */
    fun initialize() {
        // get mic basic info
        getInfoMicBasic { b ->
            // get route history
            if (b)
                getRouteHistory()
        }
    }

    private fun getInfoMicBasic(callback: (Boolean) -> Unit) {
        // Only the first UUID in lstMicUuid is used, and a null or empty list reports "not found
        // mic." without making any API call.
        val micId = MicDataManager.getInstance().lstMicUuid?.firstOrNull() ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found mic.")
            }
            return
        }
        DiaApi.getInfoMicV1(
            DiaApiDefine.GetInfoMicV1.BASIC_INFO,
            micId
        ) { statusCode, resBody ->
            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    val result = DiaApiModel.parseGetInfoMicResult(resBody)
                    when {
                        // A 200 response can still carry a failed result, so the data is stored
                        // only when parsing succeeds and isOk() is true.
                        result != null && result.isOk() -> {
                            // The info is stored before the callback, so the route request that
                            // follows already sees it in MicDataManager.
                            MicDataManager.getInstance().micBasicInfo = result.data
                            callback(true)
                        }
                        else -> {
                            // The server's resultDetail is preferred, with a message containing
                            // the status code used when parsing returned null.
                            FlurryHelper.error(
                                FlurryHelper.EnScreenId.Route,
                                result?.resultDetail
                                    ?: "[$statusCode] failed to GetInfoMicV1 API"
                            )
                        }
                    }
                }
                else -> {
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.Route,
                        "[$statusCode] failed to GetInfoMicV1 API"
                    )
                    callback(false)
                }
            }
        }
    }

    private fun getRouteHistory() {
        val micId = MicDataManager.getInstance().lstMicUuid?.firstOrNull() ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found mic.")
            }
            return
        }
        DiaApi.getRouteHistoryMicV1(micId) { statusCode, resBody ->
            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    val result = DiaApiModel.parseGetRouteHistoryMicResult(resBody)
                    when {
                        result != null && result.isOk() -> {
                            // 10m以下の移動を省く
                            val route = result.data.filter {
                                // distanceTo gives metres and the comparison is strict, so a trip
                                // whose pickup and drop are 4 m or exactly 10 m apart is left out.
                                LatLng(it.dropLat, it.dropLon).distanceTo(
                                    LatLng(it.pickupLat, it.pickupLon)
                                ) > 10
                            }

                            // The model is updated before the view is notified, so updateView
                            // reads the filtered route.
                            viewModel.updateRoute(route)
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.updateView()
                            }
                        }
                        else -> {
                            FlurryHelper.error(
                                FlurryHelper.EnScreenId.Route,
                                result?.resultDetail
                                    ?: "[$statusCode] failed to GetRouteHistoryMic API"
                            )

                            GlobalScope.launch(Dispatchers.Main) {
                                listener.onErrorOccurred("error get route.")
                            }
                        }
                    }
                }
                else -> {
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.Route,
                        "[$statusCode] failed to GetRouteHistoryMic API"
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("error get route.")
                    }
                }
            }
        }
    }
}
