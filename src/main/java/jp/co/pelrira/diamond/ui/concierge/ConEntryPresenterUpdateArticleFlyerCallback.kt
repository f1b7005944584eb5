/*
 * Reacts to the result of updating an article flyer. A failure shows an invalid-URL error. Success
 * uploads whichever of front.png and back.png exist and, once the upload finishes, sends the
 * returned uuids to putArticleFlyer. Errors are posted to the listener on the main thread.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.content.Context
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class ConEntryPresenterUpdateArticleFlyerCallback(
    private val presenter: ConEntryPresenter,
    private val context: Context
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (!isSuccess) {
            GlobalScope.launch(Dispatchers.Main) {
                presenter.listener.onErrorOccurred(
                    context.getString(R.string.LBL_ERROR),
                    context.getString(R.string.MSG_AD_CREATE_INVALID_URL)
                )
            }
        } else {
            // Files are listed front then back; if neither exists, the list is empty and the
            // upload is still started.
            val images = mutableListOf<File>()
            val frontImage = FileIO.buildLocalFile("front.png")
            if (frontImage.exists()) {
                images.add(frontImage)
            }
            val backImage = FileIO.buildLocalFile("back.png")
            if (backImage.exists()) {
                images.add(backImage)
            }
            presenter.uploadImages(
                images
            ) { uploadFinished, uploadedUuid ->
                if (uploadFinished) {

                    presenter.putArticleFlyer(uploadedUuid)

                } else {
                    // An upload failure shows only a message, with an empty title.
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
}
