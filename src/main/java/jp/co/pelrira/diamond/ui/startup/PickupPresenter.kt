/*
 * Loads the public microphone list for the pickup screen, tracks which microphones the user picks,
 * and then registers those picks with the server. Both server calls read the latitude and
 * longitude held by the MicDataManager singleton and stop early if either value is missing. Their
 * callbacks check the HTTP status and the parsed result, log failures to Flurry, and hop to the
 * main dispatcher before calling the listener. A successful list load is stored in the view model
 * before the view is refreshed. The list of picks fills up through selectedMic and is then sent as
 * a whole by pickupMic.
 */
package jp.co.pelrira.diamond.ui.startup

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.analysis.FlurryHelper.EnScreenId
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ピックアップPresenter
 */
class PickupPresenter(val listener: IPickup,
                      val viewModel: PickupViewModel) {

    /**
     * Picked microphone UUIDs, newest first; getSelectableMic reports true only while it holds
     * fewer than four entries.
     */
    val selectedMicList = mutableListOf<String>()

    fun initialize() {
        getListMic()
    }

    private fun getListMic() {
        val instance = MicDataManager.getInstance()
        val lat = instance.latitude
        val lon = instance.longitude
        // Without a location fix no request is made, and the listener gets an error with two empty
        // strings.
        if (lat == null || lon == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("", "")
            }
            return
        }

        // The callback's thread is not known here, so every listener call is wrapped in a
        // main-dispatcher launch.
        DiaApi.getListMicV1Free(lat, lon) { statusCode: HttpDefine.StatusCode, responseBody: String ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetListMicResult(responseBody)
                // A null result means the body could not be parsed, so the error log falls back to
                // a message carrying the status code.
                if (result != null && result.isOk()) {
                    // 公開マイクリスト情報
                    viewModel.lstPickupMic = result.data
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView()
                    }
                } else {
                    FlurryHelper.error(EnScreenId.Pickup,
                        result?.resultDetail ?: "[$statusCode] failed to GetListMic API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("", "")
                    }
                }
            } else {
                FlurryHelper.error(EnScreenId.Pickup, "[$statusCode] failed to GetListMic API")
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("", "")
                }
            }
        }
    }

    // 選択できる
    fun getSelectableMic(): Boolean = selectedMicList.size < 4

    // 選択済み数
    fun getSelectedCount(): Int = selectedMicList.size

    // 選択済みに存在するマイクUUID
    fun existSelectedMic(uuid: String): Boolean = selectedMicList.contains(uuid)

    // 選択したマイクUUIDを追加する
    fun selectedMic(uuid: String) {

        // Inserting at index zero keeps the newest pick first, so picking A and then B gives [B,
        // A].
        selectedMicList.add(0, uuid)
        GlobalScope.launch(Dispatchers.Main) {
            listener.onAddSelectMicUuid(uuid)
        }
    }

    // ピックアップマイクの登録を行う
    fun pickupMic() {
        val instance = MicDataManager.getInstance()
        val lat = instance.latitude
        val lon = instance.longitude
        if (lat == null || lon == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("", "")
            }
            return
        }

        // The whole selection list is sent in its current newest-first order.
        DiaApi.postActionMicV1Pickup(lat, lon, selectedMicList)
        { statusCode: HttpDefine.StatusCode, responseBody: String ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(responseBody)
                // Success needs both HTTP OK and a result that reports itself as ok.
                if (result != null && result.isOk()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onCompletedPickup()
                    }
                } else {
                    FlurryHelper.error(EnScreenId.Pickup,
                        result?.resultDetail ?: "[$statusCode] failed to PostPickupActionMicV1 API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("", "")
                    }
                }
            } else {
                FlurryHelper.error(EnScreenId.Pickup, "[$statusCode] failed to PostPickupActionMicV1 API")
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("", "")
                }
            }
        }
    }

}
