/*
 * Loads ad schedules into the shared AdDistributeViewModel and reports to the IAdDistribute
 * listener. initialize sends the article's UUID and the current user's UUID to the schedule-list
 * API. On an OK status with a parsed, ok result, it stores the list and calls updateView(false).
 * Otherwise it shows a connection-error message and logs the failure through FlurryHelper.
 * initializeConcierge instead fills the view model with one placeholder schedule and calls
 * updateView(true).
 */
package jp.co.pelrira.diamond.ui.ad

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

class AdDistributePresenter(private val listener: IAdDistribute, private val viewModel: AdDistributeViewModel) {

    fun initializeConcierge() {
        viewModel.createDummy()
        // Listener calls are posted to the main dispatcher so the listener can update views.
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView(true)
        }
    }

    fun initialize() {
        val userUuid = MicDataManager.instance.userUuid

        // articleUuid reads as an empty string until updateArticleUuid has been called on the view
        // model.
        DiaApi.getListScheduleArticleFlyerV1(viewModel.articleUuid,
            DiaApiDefine.GetListScheduleArticleFlyerV1.USER, userUuid
        ) { statusCode: HttpDefine.StatusCode, response: String ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                // レスポンスを解析
                val getListScheduleArticleFlyerV1 = DiaApiModel.parseGetListScheduleArticleFlyerV1(response)
                if (getListScheduleArticleFlyerV1 != null && getListScheduleArticleFlyerV1.isOk) {
                    // data is asserted non-null, so an ok result without data throws here.
                    viewModel.updateViewModel(getListScheduleArticleFlyerV1.data!!)
                    GlobalScope.launch(Dispatchers.Main) { listener.updateView(false)}
                } else {
                    // The log prefers the API's resultDetail and falls back to a status-code
                    // message when parsing returned null.
                    GlobalScope.launch(Dispatchers.Main) {listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))}
                    // API実行に失敗
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.AdDistribute,
                        getListScheduleArticleFlyerV1?.resultDetail ?: "[$statusCode] failed to GetListScheduleArticleFlyerV1 API"
                    )
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))}
                // API実行に失敗
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.AdDistribute,
                    "[$statusCode] failed to GetListScheduleArticleFlyerV1 API"
                )
            }
        }
    }
}
