/*
 * Drives a goal-setting screen. initialize copies the cached mic basic info into the view model,
 * selects the location state and fetches the micair list, which ends in either
 * completedInitialized or onErrorOccurred. Map taps and the cancel button only change the view
 * model's state and ask the view to redraw. The check button posts the chosen destination for the
 * first mic UUID; on success it refetches basic info into MicDataManager, which ends with
 * onCompletedSetDest, and it updates the saved recommended country. Every listener call is
 * launched on Dispatchers.Main, so the view is touched only on the main thread, whatever thread an
 * API callback runs on.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.PreferenceIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoalPresenter(
    val listener: IGoal,
    val viewModel: GoalViewModel) {

    fun initialize() {
        viewModel.infoMicResult = MicDataManager.instance.micBasicInfo

        // 初期値設定
        viewModel.selectedState = GoalViewModel.EnSelectedState.LOCATION

        // Runs before the fetch starts, so the view model has its starting goal point before
        // completedInitialized can fire.
        viewModel.initializeNewLatLng()

        getMicair()
    }

    private fun getMicair() {
        // Both failure paths, a non-OK status or a result that is null or not ok, log to Flurry
        // and show the same connection error string.
        DiaApi.getMicairDataV1 { code, data ->
            if(code == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetMicairDataResult(data)
                if(result != null && result.isOk) {
                    viewModel.lstMicAir = result.data

                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedInitialized()
                    }
                }else {
                    // When the result is null, the log falls back to the status code, which on
                    // this path is always OK.
                    FlurryHelper.error(FlurryHelper.EnScreenId.Goal, result?.resultDetail ?: "[${code}] failed to GetMicairData API")
                    GlobalScope.launch(Dispatchers.Main) {
                        val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                        listener.onErrorOccurred(message)
                    }
                }
            }else {
                FlurryHelper.error(FlurryHelper.EnScreenId.Goal, "[${code}] failed to GetMicairData API")
                GlobalScope.launch(Dispatchers.Main) {
                    val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                    listener.onErrorOccurred(message)
                }
            }
        }
    }

    /**
     * A tap only returns to the location state and replaces the candidate goal; nothing is sent to
     * the server until the check button is pressed.
     */
    fun onClickedMap(location: LatLng) {
        viewModel.selectedState = GoalViewModel.EnSelectedState.LOCATION
        viewModel.newGoalLatLng = location
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    fun onClickedCancelButton() {
        viewModel.selectedState = GoalViewModel.EnSelectedState.CANCEL
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    fun onClickedCheckButton() {
        // Only the first UUID is used; a null or empty list shows an error and returns without any
        // request.
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull() ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found mic.")
            }
            return
        }
        // If no goal has been picked yet, an error is shown and nothing is posted.
        val location = viewModel.newGoalLatLng ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found goal.")
            }
            return
        }

        // The current position comes from the cached mesh lastLat and lastLon, each falling back
        // to 0.0 when the info, mic or mesh is missing.
        DiaApi.postActionMicV1SetDest(micUuid,
            location.latitude,
            location.longitude,
            MicDataManager.instance.micBasicInfo?.mic?.mesh?.lastLat ?: 0.0,
            MicDataManager.instance.micBasicInfo?.mic?.mesh?.lastLon ?: 0.0,
            false) { code, data ->

            if(code == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(data)
                if(result != null && result.isOk) {
                    // getInfoMic is asynchronous, so updateSavedDestination runs at once without
                    // waiting for the refreshed info.
                    getInfoMic(micUuid)
                    updateSavedDestination()
                }else {
                    GlobalScope.launch (Dispatchers.Main) {
                        val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                        listener.onErrorOccurred(message)
                    }
                    FlurryHelper.error(FlurryHelper.EnScreenId.Goal, result?.resultDetail ?: "[${code}] failed to PostActionMic API")
                }
            }else {
                GlobalScope.launch (Dispatchers.Main) {
                    val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                    listener.onErrorOccurred(message)
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.Goal, "[${code}] failed to PostActionMic API")
            }
        }
    }

    private fun getInfoMic(micUuid: String) {
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, micUuid) { code, data ->
            if(code == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetInfoMicResult(data)
                if(result != null && result.isOk) {
                    // Replaces the shared cache, so later readers of MicDataManager get the
                    // refreshed basic info; viewModel.infoMicResult keeps the value set in
                    // initialize.
                    MicDataManager.instance.micBasicInfo = result.data

                    GlobalScope.launch (Dispatchers.Main) {
                        // onCompletedSetDest is reported only after both the destination post and
                        // this refetch succeed.
                        listener.onCompletedSetDest()
                    }
                }else {
                    GlobalScope.launch (Dispatchers.Main) {
                        val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                        listener.onErrorOccurred(message)
                    }
                    FlurryHelper.error(FlurryHelper.EnScreenId.Goal, result?.resultDetail ?: "[${code}] failed to GetInfoMic API")
                }
            }else {
                GlobalScope.launch (Dispatchers.Main) {
                    val message = DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR)
                    listener.onErrorOccurred(message)
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.Goal, "[${code}] failed to GetInfoMic API")
            }
        }
    }

    private fun updateSavedDestination() {
        val context = DiaApplication.instance.applicationContext
        val io = PreferenceIO(context)

        // Comparing with true treats a null answer as outside the area, so the saved value is
        // cleared.
        if (viewModel.isWithinRecommendedArea() == true)
            io.recommendedCountryName = viewModel.guidingNextGoalCountryCode
        else
            io.recommendedCountryName = null
    }
}
