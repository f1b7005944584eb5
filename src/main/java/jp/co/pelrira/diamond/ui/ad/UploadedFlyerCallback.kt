/*
 * Receives the image upload result. On success the uploaded UUIDs go to the presenter's
 * putArticleFlyer. Otherwise a failure message with an empty title is shown on the main thread.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class UploadedFlyerCallback(private val callback: UpdateArticleFlyerCallback) :
        ((Boolean, List<String>) -> Unit) {

    override fun invoke(uploaded: Boolean, uuidList: List<String>) {
        if (uploaded) {
            callback.presenter.putArticleFlyer(uuidList)
        } else {
            //エラー通知
            GlobalScope.launch(Dispatchers.Main) {
                callback.presenter.listener.onErrorOccurred(
                        "", DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
            }
        }
    }
}
