/*
 * Loads basic info for the first mic uuid held by MicDataManager and stores it back there. It then
 * rebuilds the view model and asks the screen to redraw. Any HTTP or API failure is reported to
 * Flurry and leaves the stored data and the view untouched.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfilePresenter (private val listener: IProfile, private val viewModel: ProfileViewModel)
{
    /**
     * 先頭のMicの基本情報を取得し、MicDataManagerを更新する
     */
    fun getLatestBasicInfo()
    {
        // A null or empty uuid list sends no request, so the screen keeps its cached values.
        MicDataManager.instance.lstMicUuid?.firstOrNull()?.let { uuid ->
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, uuid) { statusCode, responseBody ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    // parse api result
                    val apiResult = DiaApiModel.parseGetInfoMicResult(responseBody)

                    // check api result
                    if (apiResult == null || !apiResult.isOk()) {
                        // Covers both a parse failure (null result) and a result that is not OK.
                        // The API's resultDetail is logged when present, otherwise the status
                        // code. The labelled return skips storing and redrawing.
                        val screenId = FlurryHelper.EnScreenId.Profile
                        val errorDetail = apiResult?.resultDetail ?: "[${statusCode}] failed to GetInfoMic API"
                        FlurryHelper.error(screenId, errorDetail)
                        return@getInfoMicV1
                    }

                    // The shared copy is replaced only after a successful parse and result check.
                    MicDataManager.instance.micBasicInfo = apiResult.data

                    // データ組み立て
                    viewModel.fetch()

                    // updateView touches Android views, so it is dispatched to the main thread
                    // instead of running on the callback's thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateView()
                    }

                } else {
                    // Non-OK HTTP statuses are only logged, with no retry and no change to the
                    // view.
                    FlurryHelper.error(FlurryHelper.EnScreenId.Profile, "[${statusCode}] failed to GetInfoMic API")
                }
            }
        }
    }

}
