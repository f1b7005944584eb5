/*
 * Lets the user pick a new position for a mic, either a tapped map point or an airport, and
 * submits it to the server. initialize copies cached basic info into the view model, resets the
 * selection and fetches the MicAir list, then tells the listener it is ready. Map, airport and
 * cancel taps only record state in viewModel and ask the view to refresh. The check button
 * validates the mic and the selection, sends the move with a cost derived from distance, then
 * re-fetches basic info into MicDataManager before reporting completion.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.analysis.FlurryHelper.EnScreenId
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.floor

/**
 * Keeps no state of its own: the selection lives in viewModel and the mic data in
 * MicDataManager.instance, which getInfoMic overwrites.
 */
class MicAirSelectPresenter(val listener: IMicAirSelect, val viewModel: MicAirSelectViewModel) {

    fun initialize() {
        // マイマイクより情報を引き継ぐ
        viewModel.infoMicResult = MicDataManager.instance.micBasicInfo

        // MicAir選択の初期化
        viewModel.selectedState = MicAirSelectViewModel.EnSelectedState.NONE

        // MicAir APIを叩く
        getMicair()
    }

    private fun getMicair() {
        // On any failure here the error is only logged, so completedInitialized is never called
        // and the listener is not told.
        DiaApi.getMicairDataV1 { statusCode, resultJson ->
            if (statusCode != HttpDefine.StatusCode.OK) {
                // エラーカウントのカウントアップ
                FlurryHelper.error(EnScreenId.MicAirSelect, "[$statusCode] failed to GetMicairData API")
                return@getMicairDataV1
            }
            val result = DiaApiModel.parseGetMicairDataResult(resultJson)
            if (result == null || !result.isOk) {
                // エラーカウントのカウントアップ
                FlurryHelper.error(EnScreenId.MicAirSelect, result?.resultDetail ?: "[$statusCode] failed to GetMicairData API")
                return@getMicairDataV1
            }
            // The list is stored before the main-thread callback is queued, so the listener can
            // read it when notified.
            viewModel.lstMicAir = result.data

            // Every listener call is posted to Dispatchers.Main, so the view is updated on the
            // main thread whichever thread runs the API callback.
            GlobalScope.launch(Dispatchers.Main) {
                listener.completedInitialized()
            }
        }
    }

    /**
     * Differs from onClickedAirport only in the state it stores, and that state alone picks the
     * move type sent at check time.
     */
    fun onClickedMap(location: LatLng) {
        // タッチした場所を記憶する
        viewModel.selectedState = MicAirSelectViewModel.EnSelectedState.LOCATION
        viewModel.newSelectLatLng = location

        GlobalScope.launch(Dispatchers.Main) { listener.updateView() }
    }

    fun onClickedAirport(location: LatLng) {
        // タッチした場所を記憶する
        viewModel.selectedState = MicAirSelectViewModel.EnSelectedState.AIR_PORT
        viewModel.newSelectLatLng = location

        GlobalScope.launch(Dispatchers.Main) { listener.updateView() }
    }

    fun onClickedCancelButton() {
        // キャンセルされたことを記憶する
        viewModel.selectedState = MicAirSelectViewModel.EnSelectedState.CANCEL

        GlobalScope.launch(Dispatchers.Main) { listener.updateView() }
    }

    fun onClickedCheckButton() {
        // Only the first uuid is used; a null or empty list both end here without any request.
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull() ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found mic.")
            }
            return
        }

        // 選択された場所の情報を取得する
        val newSelectLatLng = viewModel.newSelectLatLng ?: run {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found select location.")
            }
            return
        }

        // Only AIR_PORT maps to FLIGHT; LOCATION, CANCEL and NONE all send NONE.
        val moveAffectType = if (viewModel.selectedState == MicAirSelectViewModel.EnSelectedState.AIR_PORT) {
            DiaApiDefine.MoveAffectType.FLIGHT
        } else {
            DiaApiDefine.MoveAffectType.NONE
        }

        // Shared by the three checks below; each call is followed by a return from
        // onClickedCheckButton, since run is inline and allows a non-local return.
        val runErrorBlock = {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found select location.")
            }
        }

        // マイクの位置情報
        val micLocation = LatLng(MicDataManager.instance.micBasicInfo?.mic?.mesh?.lastLat ?: run {
            runErrorBlock()
            return
        }, MicDataManager.instance.micBasicInfo?.mic?.mesh?.lastLon ?: run {
            runErrorBlock()
            return
        })

        val distance = micLocation.distanceTo(viewModel.newSelectLatLng ?: run {
            runErrorBlock()
            return
        })
        // The distance is divided by 1,000,000, floored and raised by one, so any distance below
        // 1,000,000 gives 1; for example 2,500,000 gives floor(2.5) + 1 = 3.
        val gasRate = floor((distance / 1000) / 1000).toLong() + 1

        // The last argument is 30 times the rate, so the example above sends 90 and a short move
        // sends 30.
        DiaApi.postMoveAffectionMicV1(micUuid, newSelectLatLng.latitude, newSelectLatLng.longitude, moveAffectType, 30 * gasRate) { statusCode, response ->
            if (statusCode != HttpDefine.StatusCode.OK) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to select location.")
                }
                FlurryHelper.error(EnScreenId.MicAirSelect, "[$statusCode] failed to PostMoveAffectionMic API")
                return@postMoveAffectionMicV1
            }
            val result = DiaApiResult.parse(response)
            // A parse failure or non-OK result is logged and reported to the listener, and the
            // refresh does not happen.
            if (result == null || !result.isOk) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to select location.")
                }
                // エラーカウントのカウントアップ
                FlurryHelper.error(EnScreenId.MicAirSelect, result?.resultDetail ?: "[$statusCode] failed to PostMoveAffectionMic API")
                return@postMoveAffectionMicV1
            }

            // 位置情報を取得する
            getInfoMic(micUuid)
        }
    }

    private fun getInfoMic(micUuid: String) {
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, micUuid) { statusCode, response ->
            if (statusCode != HttpDefine.StatusCode.OK) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to get info mic.")
                }
                FlurryHelper.error(EnScreenId.MicAirSelect, "[$statusCode] failed to GetInfoMic API")
                return@getInfoMicV1
            }

            val result = DiaApiModel.parseGetInfoMicResult(response)
            // As in the other calls, a bad result is logged and reported to the listener.
            if (result == null || !result.isOk) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to get info mic.")
                }
                // エラーカウントのカウントアップ
                FlurryHelper.error(EnScreenId.MicAirSelect, result?.resultDetail ?: "[$statusCode] failed to GetInfoMic API")
                return@getInfoMicV1
            }

            // The shared cache is replaced before the completion callback is queued, so the
            // listener reads the updated location.
            MicDataManager.instance.micBasicInfo = result.data

            GlobalScope.launch(Dispatchers.Main) {
                listener.onCompletedSetMicLocation()
            }
        }
    }
}
