/*
 * Acts on the URL check before a flyer update. An invalid URL shows an error on the main thread
 * and stops. A valid one uploads whichever of front.png and back.png exist locally, and an
 * UploadedFlyerCallback holding this object gets the result.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Context
import java.io.File
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class UpdateArticleFlyerCallback(
        val presenter: AdEntryPresenter, val context: Context) :
        ((Boolean) -> Unit) {

    override fun invoke(validUrl: Boolean) {

        //誘導先が不正なもの
        if (validUrl.not()) {
            //メッセージを表示
            GlobalScope.launch(Dispatchers.Main) {
                presenter.listener.onErrorOccurred(context.getString(R.string.LBL_ERROR),
                        context.getString(R.string.MSG_AD_CREATE_INVALID_URL))
            }
            return
        }

        //存在する画像ファイルをアップロード
        val list = mutableListOf<File>()
        // A missing side is left out, so the list may hold zero, one or two files.
        val frontFile = FileIO.buildLocalFile("front.png")
        if (frontFile.exists()) { list.add(frontFile) }
        val backFile = FileIO.buildLocalFile("back.png")
        if (backFile.exists()) { list.add(backFile) }
        presenter.uploadImages(list, UploadedFlyerCallback(this))
    }
}
