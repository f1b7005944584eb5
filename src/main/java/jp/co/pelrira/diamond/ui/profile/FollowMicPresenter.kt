/*
 * Fetches the followed-mic list for the first mic UUID held by MicDataManager, stores it in
 * MicDataManager and the view model, then asks the listener to redraw on the main thread. Any
 * failure is logged to FlurryHelper instead.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowMicPresenter(
    private val listener: IFollowMic,
    private val viewModel: FollowMicViewModel
) {

    fun initialize() {
        val mic = MicDataManager.getInstance().lstMicUuid?.firstOrNull()
        val uuid = mic.toString()

        DiaApi.getFollowPropertyMicV1(uuid) { statusCode, responseJson ->

            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetFollowPropertyMicResult(responseJson)
                if (result != null && result.isOk()) {
                    // The list goes into the shared manager and the view model before the view is
                    // notified, so updateView reads the new data.
                    MicDataManager.getInstance().followMicList = result.data

                    viewModel.update(result.data)

                    // Posted to the main dispatcher so the listener can touch views whatever
                    // thread runs the API callback.
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView()
                    }
                } else {
                    // Falls back to the status-code message when parsing gave null or no detail.
                    val detail =
                        result?.resultDetail ?: "[$statusCode] failed to GetFollowPropertyMic API"
                    FlurryHelper.error(FlurryHelper.EnScreenId.FollowMic, detail)
                }
            } else {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.FollowMic,
                    "[$statusCode] failed to GetFollowPropertyMic API"
                )
            }
        }
    }

}
