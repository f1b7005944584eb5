/*
 * Handles the flyer-article post response. On an OK status with a parsed, ok result, it takes the
 * new article UUID, pairs the local front/back image files with the uploaded UUIDs through
 * FileIO.renameLocalFile, and reports the article UUID to the listener on the main thread. A
 * non-OK status, a null parse result or a result that is not ok logs an error to Flurry and shows
 * the creation-failure message.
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

/**
 * 広告記事登録
 */
class PutArticleFlyerCallback(private val presenter: AdEntryPresenter, private val uploadedUuid: List<String>) : (HttpDefine.StatusCode, String) -> Unit {
    override fun invoke(statusCode: HttpDefine.StatusCode, response: String) {
        if (statusCode == HttpDefine.StatusCode.OK) {
            val result = DiaApiModel.parsePostArticleFlyerV1(response)

            // Pairing rule for the loop below: index 0 uses front.png when there are two UUIDs or
            // front.png exists, otherwise back.png, and every later index uses back.png. For
            // example, two UUIDs pair front.png with the first and back.png with the second, while
            // one UUID with no front.png pairs back.png with it.
            if (result != null && result.isOk()) {
                // 登録した記事のuuidを取得する
                val uuid = result.data.articleUuid

                // ローカルの画像ファイルをアップロード済みのuuid名へリネームする
                // A lone uploaded image is the back when no front exists.
                uploadedUuid.forEachIndexed { index, tempUuid ->
                    FileIO.renameLocalFile(
                            if (index == 0 && (uploadedUuid.size > 1 || FileIO.existLocalFile("front.png"))) "front.png" else "back.png",
                            tempUuid
                    )
                }

                // Listener calls go through Dispatchers.Main so UI work runs on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.finishUpload(uuid)
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$statusCode] failed to get articleUuid")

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

            FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$statusCode] failed to PostArticleFlyerV1 API")
        }
    }
}
