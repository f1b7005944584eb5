/*
 * Continues ad registration after the URL check. An invalid URL shows an error and stops.
 * Otherwise it collects front.png and then back.png, whichever exist, and passes them to
 * presenter.uploadImages. On success the returned UUID list goes to presenter.postArticleFlyer,
 * and on failure the generic creation-failure message is shown.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Context

import java.io.File

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.util.FileIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RegisterArticleFlyerCallback(private val presenter: AdEntryPresenter, private val context: Context) : (Boolean) -> Unit {
    /** URL判定コールバック */
    override fun invoke(urlValid: Boolean) {
        if (!urlValid) {
            GlobalScope.launch(Dispatchers.Main) {
                presenter.listener.onErrorOccurred(
                        context.getString(R.string.LBL_ERROR),
                        context.getString(R.string.MSG_AD_CREATE_INVALID_URL)
                )
            }

            return
        }

        // The front-before-back order matters, because PutArticleFlyerCallback treats the first
        // UUID as the front when two were uploaded. If neither file exists, the list is empty and
        // uploadImages still runs.
        val files = mutableListOf<File>()
        FileIO.buildLocalFile("front.png").also {
            if (it.exists()) {
                files.add(it)
            }
        }

        FileIO.buildLocalFile("back.png").also {
            if (it.exists()) {
                files.add(it)
            }
        }

        // UUID発行・画像のアップロード
        presenter.uploadImages(files) { success, uuidList ->
            // 必要なUUIDが付与される = ArticleFlyer登録準備完了
            if (success) {
                presenter.postArticleFlyer(uuidList)
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    presenter.listener.onErrorOccurred(
                            "",
                        DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE)
                    )
                }
            }
        }
    }
}
