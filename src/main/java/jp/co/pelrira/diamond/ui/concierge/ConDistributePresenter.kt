/*
 * Loads the distribution schedules for the view model's article and reports the outcome to the
 * view. initialize requests the schedule list for the current user. If the status is OK and the
 * parsed result is successful, it stores the data in the view model and asks the view to refresh.
 * Otherwise it shows a connection error message on the main thread and logs the failure to Flurry.
 * initializeConcierge instead fills the view model with one placeholder schedule and refreshes
 * without any request.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConDistributePresenter(private val listener: IConDistribute, private val viewModel: ConDistributeViewModel) {
    fun initializeConcierge() {
        viewModel.createDummy()
        // The listener touches the UI, so each call to it in this class is launched on
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView(true)
        }
    }

    fun initialize() {
        val userUuid = MicDataManager.getInstance().userUuid
        // The article uuid comes from the view model, so updateArticleUuid must be called first;
        // until then an empty string is sent.
        DiaApi.getListScheduleArticleFlyerV1(viewModel.getArticleUuid(), DiaApiDefine.GetListScheduleArticleFlyerV1.USER, userUuid) { statusCode, response ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetListScheduleArticleFlyerV1(response)
                if (result != null && result.isOk) {
                    // The list is stored before the refresh is launched, so the view reads the new
                    // schedules.
                    viewModel.updateViewModel(result.data)
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView(false)
                    }
                } else {
                    // error occurred
                    GlobalScope.launch(Dispatchers.Main) {
                        var errMsg = DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                        listener.onErrorOccurred(errMsg)
                    }
                    // The log prefers the API's own result detail; when parsing returned null, it
                    // falls back to a message with the HTTP status code.
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdDistribute, result?.resultDetail
                            ?: "[${statusCode}] failed to GetListScheduleArticleFlyerV1 API")
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    var errMsg = DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                    listener.onErrorOccurred(errMsg)
                }
                // Non-OK status codes never reach the parser, so only the status code is logged.
                FlurryHelper.error(FlurryHelper.EnScreenId.AdDistribute, "[${statusCode}] failed to GetListScheduleArticleFlyerV1 API")
            }
        }
    }
}
