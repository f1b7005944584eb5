/*
 * Handles the HTTP response of the GetInfoMicV1 request and turns it into either stored basic mic
 * info or an error report. On success the parsed data is stored before callback(true) is called.
 * Parse failures, API failures and other error statuses are logged to Flurry and report false
 * through the callback.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MyMicPresenterGetInfoMicBasicCallback(
    private val presenter: MyMicPresenter,
    private val callback: (Boolean) -> Unit,
) : Function2<HttpDefine.StatusCode, String, Unit> {

    override fun invoke(statusCode: HttpDefine.StatusCode, resBody: String) {
        when (statusCode) {
            HttpDefine.StatusCode.OK -> {
                val result = DiaApiModel.parseGetInfoMicResult(resBody)
                // A 200 response can still fail: a body that cannot be parsed gives null, and a
                // parsed result can carry a non-OK result code, so both count as failure.
                if (result == null || !result.isOk()) {
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.MyMic,
                        result?.resultDetail
                            ?: "[${statusCode}] failed to GetInfoMicV1 API"
                    )
                    callback(false)
                    return
                }

                // Both stores are written before callback(true), so the waiter can read the data
                // as soon as it continues.
                MicDataManager.instance.micBasicInfo = result.data
                presenter.viewModel.infoMicResult = result.data

                callback(true)
            }

            HttpDefine.StatusCode.UNAUTHORIZED -> {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.MyMic,
                    "[${statusCode}] failed to GetInfoMicV1 API UNAUTHORIZED"
                )

                // Listener calls are UI work, so they are posted to the main dispatcher instead of
                // running on the thread that delivers the response.
                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.onAuthenticationErrorOccurred()
                }
            }

            else -> {
                Logger.err("getMicInfo Failed Basic")
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.MyMic,
                    "[${statusCode}] failed to GetInfoMicV1 API"
                )
                callback(false)
            }
        }
    }
}
