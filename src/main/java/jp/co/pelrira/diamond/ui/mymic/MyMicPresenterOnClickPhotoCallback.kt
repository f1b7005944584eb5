/*
 * Handles the response of a PostPhotoMic request made for one cmemUuid. Only an OK status whose
 * body parses to an OK DiaApiResult calls completedPostAlreadyReadPhoto for that id. An
 * UNAUTHORIZED status raises an authentication error, and every other failure is logged to Flurry
 * and shows a generic error. Each listener call is posted to the main dispatcher.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MyMicPresenterOnClickPhotoCallback(
    private val presenter: MyMicPresenter,
    private val cmemUuid: String,
) : Function2<HttpDefine.StatusCode, String, Unit> {

    override fun invoke(code: HttpDefine.StatusCode, result: String) {
        when (code) {
            HttpDefine.StatusCode.OK -> {
                val api: DiaApiResult<String>? = DiaApiResult.parse(result)
                // A null parse or a non-OK result code in a 200 body counts as failure. The
                // server's resultDetail is logged when present, and otherwise a message with the
                // status code.
                if (api == null || !api.isOk()) {
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.MyMic,
                        api?.resultDetail ?: "[${code}] failed to PostPhotoMic API"
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        presenter.listener.onErrorOccurred("Error")
                    }
                    return
                }

                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.completedPostAlreadyReadPhoto(cmemUuid, true)
                }
            }

            HttpDefine.StatusCode.UNAUTHORIZED -> {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.MyMic,
                    "[${code}] failed to PostPhotoMic API UNAUTHORIZED"
                )

                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.onAuthenticationErrorOccurred()
                }
            }

            else -> {
                FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[${code}] failed to PostPhotoMic API")

                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.onErrorOccurred("Error")
                }
            }
        }
    }
}
