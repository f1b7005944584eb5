/*
 * Runs the flyer screen between an IFlyer view and a FlyerViewModel. setFlyerInfo has the view
 * model build its page models and then asks the view to redraw them. onClickURL sends the view
 * model's article and schedule UUIDs to the redirect-URL API. From the callback it reports success
 * or failure to the view through openWebPage on the main thread, logging failures to Flurry.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 広告チラシ表示の補助クラス。
 */
class FlyerPresenter(val listener: IFlyer, private val viewModel: FlyerViewModel) {
    /**
     * Pages are built before updateFlyer so that the view reads an already filled list.
     */
    fun setFlyerInfo() {
        viewModel.instantiateFlyerPageModel()
        listener.updateFlyer()
    }

    /*
     * 遷移先URLの取得APIをリクエストします。
     */
    fun onClickURL() {
        DiaApi.getRedirectUrlScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid) { sc, out ->
            if (sc == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(out)
                // An HTTP OK alone is not success: the body must also parse and report isOk. If
                // parsing returns null, the status code is logged instead of resultDetail.
                if (result != null && result.isOk) {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.openWebPage(true)
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, result?.resultDetail ?: "[$sc] failed to PostPhotoMic API)")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.openWebPage(false)
                    }
                }
            } else {
                // A non-OK status also shows a generic error before openWebPage(false).
                GlobalScope.launch(Dispatchers.Main) {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, "[$sc] failed to PostPhotoMic API)")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("Error.", "Error.")
                        listener.openWebPage(false)
                    }
                }
            }
        }
    }

    /*
     * エラーハンドリングを行います。
     */
    private fun notifyError() {
        GlobalScope.launch(Dispatchers.Main) {
            val context = DiaApplication.getInstance().applicationContext
            listener.onErrorOccurred(
                context.getString(R.string.MSG_CONNECT_ERROR),
                context.getString(R.string.LBL_CONNECT_ERROR)
            )
        }
    }
}
