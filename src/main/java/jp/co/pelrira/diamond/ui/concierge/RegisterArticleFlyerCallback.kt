/*
 * Starts Ad creation once a URL check reports its result. With no URL, it shows an invalid-URL
 * error. Otherwise it uploads whichever of the local front.png and back.png exist and passes the
 * returned UUIDs to presenter.postArticleFlyer, or shows the creation failure message if the
 * upload fails.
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

class RegisterArticleFlyerCallback(
    private val presenter: ConEntryPresenter,
    private val context: Context
) : (Boolean) -> Unit {

    override fun invoke(hasUrl: Boolean) {
        // Unlike the upload failure below, this error is shown with a title taken from context.
        if (hasUrl != true) {
            GlobalScope.launch(Dispatchers.Main) {
                presenter.listener.onErrorOccurred(
                    context.getString(R.string.LBL_ERROR),
                    context.getString(R.string.MSG_AD_CREATE_INVALID_URL)
                )
            }
        } else {
            // Front is added before back. PutArticleFlyerCallback treats index 0 as the front
            // whenever two UUIDs come back, so it relies on this order.
            val photos = mutableListOf<File>()
            val frontPhotoFile =
                FileIO.buildLocalFile("front.png")
            if (frontPhotoFile.exists()) {
                photos.add(frontPhotoFile)
            }
            val backPhotoFile =
                FileIO.buildLocalFile("back.png")
            if (backPhotoFile.exists()) {
                photos.add(backPhotoFile)
            }
            // The callback receives the upload flag and the UUID list in the same order as photos.
            presenter.uploadImages(photos) { uploaded, uploadedUuid ->
                if (uploaded) {
                    presenter.postArticleFlyer(uploadedUuid)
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
}
