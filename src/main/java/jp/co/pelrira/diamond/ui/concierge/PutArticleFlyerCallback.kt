/*
 * Handles the result of posting an Ad flyer, invoked with the HTTP status and response body. When
 * the status is OK and the parsed result is ok, it renames the local photo files to the given
 * UUIDs and passes the new article UUID to the presenter's listener. Any other outcome logs a
 * Flurry error and shows the ad-creation failure message.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PutArticleFlyerCallback(
    private val presenter: ConEntryPresenter,
    private val uploadedUuid: List<String>
) : (HttpDefine.StatusCode, String) -> Unit {
    override fun invoke(code: HttpDefine.StatusCode, response: String) {
        if (code == HttpDefine.StatusCode.OK) {
            val result =
                DiaApiModel.Companion.parsePostArticleFlyerV1(response)
            if (result != null && result.isOk) {
                // For ["a", "b"], front.png becomes "a" and back.png becomes "b". For ["a"] alone,
                // front.png becomes "a" if it exists, otherwise back.png does.
                val articleUuid = result.data.articleUuid
                // Rename the local Ad photos (front, back) to
                // their uploaded UUIDs; a lone photo is the back when no front exists.
                uploadedUuid.forEachIndexed { idx, value ->
                    FileIO.renameLocalFile(
                        if (idx == 0 && (uploadedUuid.size > 1 || FileIO.existLocalFile("front.png"))) "front.png"
                        else "back.png", value
                    )
                }

                // Listener calls are switched to the Main dispatcher so that the UI is touched
                // only from the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.finishUpload(articleUuid)
                }
            } else {
                // The log text tells a body that cannot be parsed or is not ok apart from an HTTP
                // failure, although the user sees the same message in both cases.
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.ConEntry,
                    "[$code] failed to get articleUuid"
                )
                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.onErrorOccurred(
                        "",
                        DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE)
                    )
                }
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                presenter.listener.onErrorOccurred(
                    "",
                    DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE)
                )
            }

            // This error is logged after the error display is launched, so the log does not wait
            // for the coroutine.
            FlurryHelper.error(
                FlurryHelper.EnScreenId.ConEntry,
                "[$code] failed to PostArticleFlyerV1 API"
            )
        }
    }
}
