/*
 * Handles the flyer-post API response. When the status is OK and the body parses to an OK result,
 * the locally cached images are renamed for the uploaded UUIDs, and the listener gets the new
 * article UUID on the main thread. A non-OK status, a body that does not parse, or a non-OK result
 * is logged and reported to the listener as a creation failure.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.FileIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostArticleFlyerCallback(private val presenter: AdEntryPresenter, private val uploadedUuid: List<String>) : (HttpDefine.StatusCode, String) -> Unit {
  override fun invoke(code: HttpDefine.StatusCode, body: String) {
    when (code) {
      HttpDefine.StatusCode.OK -> {
        val result = DiaApiModel.parsePostArticleFlyerV1(body)
        if (result != null && result.isOk()) {
          val articleUuid = result.data.articleUuid
          // first uploaded image is the front, the rest the back; a lone image is the back when
          // no front exists
          uploadedUuid.forEachIndexed { i, uuid ->
            FileIO.renameLocalFile(if (i == 0 && (uploadedUuid.size > 1 || FileIO.existLocalFile("front.png"))) "front.png" else "back.png", uuid)
          }
          GlobalScope.launch(Dispatchers.Main) {
            presenter.listener.finishUpload(articleUuid)
          }
        }
        else {
          FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to get articleUuid")
          GlobalScope.launch(Dispatchers.Main) {
            // The error title is empty, and only the message string is set.
            presenter.listener.onErrorOccurred("", DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
          }
        }
      }
      else -> {
        GlobalScope.launch(Dispatchers.Main) {
          presenter.listener.onErrorOccurred("", DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
        }
        FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to PostArticleFlyerV1 API")
      }
    }
  }
}
