/*
 * Drives an ad schedule screen by moving data between a shared view model, the device location
 * store and the schedule API, and reporting each outcome to a listener. In Register mode,
 * initialize seeds the coordinates from MicDataManager; in Edit mode it loads the existing
 * schedule from the server. Map clicks overwrite the coordinates, and the save button validates
 * the view model before posting a new schedule or putting an edited one. Every listener call is
 * launched on Dispatchers.Main through GlobalScope, and each server failure is logged with
 * FlurryHelper before the error is shown.
 */
package jp.co.pelrira.diamond.ui.ad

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
 * Holds no state of its own; all screen values live in viewModel, which both this presenter and
 * the view read.
 */
class AdSchedulePresenter(val listener: IAdSchedule, val viewModel: AdScheduleViewModel) {

    fun initialize() {
        // Modes other than Register and Edit make initialize do nothing, so the listener gets no
        // callback at all.
        when (viewModel.mode) {
            AdScheduleViewModel.EnMode.Register -> {
                val lat = MicDataManager.instance.latitude
                // Latitude is checked before longitude, so if only longitude is missing,
                // viewModel.lat is already overwritten when the location error is raised.
                if (lat != null) {
                    viewModel.lat = lat

                    val lon = MicDataManager.instance.longitude
                    if (lon != null) {
                        viewModel.lon = lon

                        // updateView fires only once both coordinates have been copied into the
                        // view model.
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.updateView()
                        }
                    }
                    else {
                        GlobalScope.launch(Dispatchers.Main) {
                            // The same location error, with an empty first argument and true as
                            // the flag, is sent whichever coordinate is missing.
                            listener.onErrorOccurred( "", DiaApplication.instance.getString(R.string.MSG_LOC_INVALID), true)
                        }
                    }
                }
                else {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred( "", DiaApplication.instance.getString(R.string.MSG_LOC_INVALID), true)
                    }
                }
            }
            AdScheduleViewModel.EnMode.Edit -> getScheduleArticleFlyer()
            else -> { /* do nothing */ }
        }
    }

    private fun getScheduleArticleFlyer() {
        // The schedule is looked up by the article and schedule UUIDs already held in the view
        // model.
        DiaApi.getScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid, { statusCode, response ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetScheduleArticleFlyerResult(response)

                // Comparing with true sends a null parse result down the failure branch, just like
                // a result that is not OK.
                if (result?.isOk() == true) {
                    // The data is stored before updateView is queued, so the view reads the loaded
                    // schedule when it redraws.
                    viewModel.scheduleArticle = result.data

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView()
                    }
                }
                else {
                    // Logs the server's resultDetail when a result was parsed; otherwise it logs
                    // the status code, for example "[200] failed to GetScheduleArticleFlyer API".
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, result?.resultDetail ?: "[$statusCode] failed to GetScheduleArticleFlyer API")

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                    }
                }
            }
            else {
                // A non-OK status skips parsing altogether, and the same connection error is shown
                // as for a failed result.
                FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to GetScheduleArticleFlyer API")

                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                }
            }
        })
    }

    /**
     * The clicked point replaces any earlier coordinates without validation and takes effect on
     * the next save.
     */
    fun onClickedMap(location: LatLng) {
        viewModel.lat = location.latitude
        viewModel.lon = location.longitude

        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    fun onClickedSaveButton() {
        // Validation gates every network call; on failure the input error passes false as the
        // third argument, while the connection and location errors pass true.
        if (viewModel.validation()) {
            when (viewModel.mode) {
                AdScheduleViewModel.EnMode.Register -> registerScheduleArticleFlyer()
                AdScheduleViewModel.EnMode.Edit -> editScheduleArticleFlyer()
                else -> { /* do nothing */ }
            }
        }
        else {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_INPUT_ERROR), DiaApplication.instance.getString(R.string.LBL_INPUT_ERROR), false)
            }
        }
    }

    private fun registerScheduleArticleFlyer() {
        // Register sends no schedule UUID, and range, start and end times and the point limit are
        // read from the view model getters at the moment of the call.
        DiaApi.postScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.lat, viewModel.lon, viewModel.getRange(), viewModel.getStartUnixTime(), viewModel.getEndUnixTime(), viewModel.getPointConsumeLimit(), { statusCode, response ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                // Only the generic result is parsed here, since success needs no returned data,
                // just the completedSaveAdSchedule callback.
                val result = DiaApiResult.parse(response)

                if (result?.isOk() == true) {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedSaveAdSchedule()
                    }
                }
                else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, result?.resultDetail ?: "[$statusCode] failed to PostScheduleArticleFlyerV1 API")

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                    }
                }
            }
            else {
                FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to PostScheduleArticleFlyerV1 API")

                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                }
            }
        })
    }

    private fun editScheduleArticleFlyer() {
        // Edit sends the same fields as register plus scheduleUuid, which identifies the schedule
        // being replaced.
        DiaApi.putScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid, viewModel.lat, viewModel.lon, viewModel.getRange(), viewModel.getStartUnixTime(), viewModel.getEndUnixTime(), viewModel.getPointConsumeLimit(), { statusCode, response ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(response)

                if (result?.isOk() == true) {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedSaveAdSchedule()
                    }
                }
                else {
                    // Failure handling matches register, except that the log text names the Put
                    // API.
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, result?.resultDetail ?: "[$statusCode] failed to PutScheduleArticleFlyerV1 API")

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                    }
                }
            }
            else {
                FlurryHelper.error(FlurryHelper.EnScreenId.AdSchedule, "[$statusCode] failed to PutScheduleArticleFlyerV1 API")

                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred(DiaApplication.instance.getString(R.string.MSG_CONNECT_ERROR), DiaApplication.instance.getString(R.string.LBL_CONNECT_ERROR), true)
                }
            }
        })
    }
}
