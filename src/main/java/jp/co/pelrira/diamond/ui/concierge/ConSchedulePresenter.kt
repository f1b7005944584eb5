/*
 * Drives a screen that registers or edits a location-and-time schedule for an article flyer,
 * keeping the shared view model in sync and reporting results to a listener. initialize picks a
 * mode: Register seeds coordinates from the device location, and Edit loads the existing schedule
 * from the server. Map taps overwrite the coordinates. The save button validates the model and
 * then posts a new schedule or puts an edited one. Every listener callback is dispatched to the
 * main thread because the API callbacks and the callers may run on other threads.
 */
package jp.co.pelrira.diamond.ui.concierge

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; all input and output values live in viewModel, which the API calls
 * read and the listener re-renders from.
 */
class ConSchedulePresenter(val listener: IConSchedule, val viewModel: ConScheduleViewModel) {

    /**
     * Must run after viewModel.mode, and in Edit mode articleUuid and scheduleUuid, are set, since
     * the branches read them immediately.
     */
    fun initialize() {
        when (viewModel.mode) {
            ConScheduleViewModel.EnMode.Register -> {
                // Register mode needs both coordinates before the first render; each missing one
                // reports MSG_LOC_INVALID instead of drawing the view.
                MicDataManager.instance.latitude?.let { lat ->
                    viewModel.lat = lat
                } ?: run {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("", DiaApplication.instance.getString(R.string.MSG_LOC_INVALID), true)
                    }
                    // Leaves initialize entirely, so a missing latitude also skips reading the
                    // longitude and never posts updateView.
                    return
                }
                MicDataManager.instance.longitude?.let { lon ->
                    viewModel.lon = lon
                } ?: run {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("", DiaApplication.instance.getString(R.string.MSG_LOC_INVALID), true)
                    }
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    listener.updateView()
                }
            }
            // In Edit mode the first render waits for the server response below rather than
            // happening here.
            ConScheduleViewModel.EnMode.Edit -> {
                // 編集の場合は再表示データはないので取得する
                getScheduleArticleFlyer()
            }
            else -> {

            }
        }
    }

    /**
     * The view model's identifiers select which schedule to fetch; a null response body falls
     * through every branch, so the listener gets no callback at all.
     */
    private fun getScheduleArticleFlyer() {
        DiaApi.getScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid) { statusCode, responseResult ->
            responseResult?.let { res ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    val result = DiaApiModel.parseGetScheduleArticleFlyerResult(res)
                    // A parse failure and a server-side not-OK result are handled the same way:
                    // the resultDetail is logged when present, otherwise a message carrying the
                    // HTTP status.
                    if (null == result || false == result.isOk) {
                        FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, (result?.resultDetail) ?: "[$statusCode] failed to GetScheduleArticleFlyer API")
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred(
                                DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                                DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                                true)
                        }
                        // Returns only from the let block, so scheduleArticle keeps its previous
                        // value and updateView is not posted.
                        return@let
                    }

                    // The fetched data is stored before updateView is queued, so the view reads
                    // the new schedule when it renders.
                    viewModel.scheduleArticle = result.data

                    // ここの呼び出しコンテキストはBG Thread
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView()
                    }

                } else {
                    // Any non-OK status logs the status code and shows the same connection error
                    // as a failed parse.
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to GetScheduleArticleFlyer API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(
                            DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                            DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                            true)
                    }
                }
            }
        }
    }

    /**
     * Replaces both coordinates with the tapped point; for example, a tap at (35.68, 139.76) sets
     * lat to 35.68 and lon to 139.76, then re-renders.
     */
    fun onClickedMap(location: LatLng) {
        viewModel.apply {
            lat = location.latitude
            lon = location.longitude
        }
        GlobalScope.launch (Dispatchers.Main){
            listener.updateView()
        }
    }

    /**
     * No request is sent unless viewModel.validation() passes; the mode then chooses between
     * creating and updating.
     */
    fun onClickedSaveButton() {
        if (viewModel.validation()) {
            when (viewModel.mode) {
                ConScheduleViewModel.EnMode.Register -> {
                    registerScheduleArticleFlyer()
                }
                ConScheduleViewModel.EnMode.Edit -> {
                    editScheduleArticleFlyer()
                }
                else -> {

                }
            }
        }
        else {
            // Input errors pass false as the third argument, while every network failure in this
            // class passes true.
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred(
                    DiaApplication.instance.getString(R.string.MSG_INPUT_ERROR),
                    DiaApplication.instance.getString(R.string.LBL_INPUT_ERROR),
                    false)
            }
        }
    }

    /**
     * Sends the current coordinates, range, start and end times, and point limit to create a
     * schedule for articleUuid; success notifies completedSaveAdSchedule.
     */
    private fun registerScheduleArticleFlyer() {
        DiaApi.postScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.lat, viewModel.lon, viewModel.range, viewModel.startUnixTime, viewModel.endUnixTime, viewModel.pointConsumeLimit) { statusCode, responseResult ->
            responseResult?.let { res ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    // The result is parsed only to check isOk; any data it carries is not used.
                    val result = DiaApiResult.parse<String>(res)
                    if (null == result || false == result.isOk) {
                        FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, (result?.resultDetail) ?: "[$statusCode] failed to PostScheduleArticleFlyerV1 API")
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred(
                                DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                                DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                                true)
                        }
                        return@let
                    }

                    // ここの呼び出しコンテキストはBG Thread
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedSaveAdSchedule()
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to PostScheduleArticleFlyerV1 API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(
                            DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                            DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                            true)
                    }
                }
            }
        }
    }

    /**
     * Same flow as registration, except that scheduleUuid is also sent so the server updates that
     * schedule instead of creating a new one.
     */
    private fun editScheduleArticleFlyer() {
        DiaApi.putScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid, viewModel.lat, viewModel.lon, viewModel.range, viewModel.startUnixTime, viewModel.endUnixTime, viewModel.pointConsumeLimit) { statusCode, responseResult ->
            responseResult?.let { res ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    // As in registration, only success or failure matters here; a not-OK result is
                    // logged with its detail and shown as a connection error.
                    val result = DiaApiResult.parse<String>(res)
                    if (null == result || false == result.isOk) {
                        FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, (result?.resultDetail) ?: "[$statusCode] failed to PutScheduleArticleFlyerV1 API")
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred(
                                DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                                DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                                true)
                        }
                        return@let
                    }

                    // ここの呼び出しコンテキストはBG Thread
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedSaveAdSchedule()
                    }
                } else {
                    // Any non-OK status logs the status code and shows the same connection error
                    // as a not-OK result.
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to PutScheduleArticleFlyerV1 API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(
                            DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR),
                            DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR),
                            true)
                    }
                }
            }
        }
    }

}
