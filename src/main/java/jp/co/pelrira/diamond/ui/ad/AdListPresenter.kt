/*
 * Drives the ad list screen: each initialize method fetches or builds data, stores it in the
 * shared view model, then asks the listener to redraw the matching view. DiaApi replies are
 * checked in two steps, status code and then parsed result. The model is updated only when the
 * status is OK and the parsed result reports success. Every other outcome shows a connection error
 * message through the listener and logs an error to Flurry under the AdList screen id. Listener
 * calls are posted to the main dispatcher, while model updates and logging run on the callback's
 * own thread.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdListPresenter(private val listener: IAdList, viewModel: AdListViewModel) {
    /**
     * Written only by this presenter; each view refresh is posted after the matching update, so
     * the view is told to redraw only once the model holds the new data.
     */
    private var viewModel: AdListViewModel

    init {
        this.viewModel = viewModel
    }

    /**
     * Fills the model with placeholder data and redraws at once, with no network call; it passes
     * true here, whereas initializeList passes false once real flyers arrive.
     */
    fun initializeConcierge() {
        viewModel.createDummy()
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateSandwichView(true)
        }
    }

    fun initializePoint() {
        // ポイント情報取得
        DiaApi.getPointMyselfUserV1 { statusCode, json ->
            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    val result = DiaApiModel.parseGetPointMyselfUserResult(json)
                    // A null result means the JSON could not be parsed; a parsed result that is
                    // not ok takes the same error path but keeps its resultDetail for the log.
                    if (result != null && result.isOk()) {
                        viewModel.updatePointModel(result.data)
                        // Posting to Dispatchers.Main keeps view code on the UI thread, whatever
                        // thread DiaApi calls back on.
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.updatePointView()
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            val message =
                                DiaApplication.instance!!.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                            listener.onErrorOccurred(message)
                        }

                        // This call sits outside the coroutine, so it runs at once on the callback
                        // thread and may finish before the error message is shown.
                        FlurryHelper.error(
                            FlurryHelper.EnScreenId.AdList,
                            result?.resultDetail ?: "["+ statusCode +"] failed to GetPointMyselfUserV1 API"
                        )
                    }

                }
                else -> {
                    // A non-OK status is never parsed, so only the status code itself goes into
                    // the log.
                    GlobalScope.launch(Dispatchers.Main) {
                        val message =
                            DiaApplication.instance!!.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                        listener.onErrorOccurred(message)
                    }

                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.AdList,
                        "[" + statusCode + "] failed to GetPointMyselfUserV1 API"
                    )
                }
            }
        }
    }

    fun initializeList() {
        val method = DiaApiDefine.GetListArticleFlyerV1.SANDWICHMAN
        val userUuid = MicDataManager.getInstance().userUuid
        DiaApi.getListArticleFlyerV1(method, userUuid = userUuid) { statusCode, json ->
            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    // Parsed with the Sandwichman variant, to match the SANDWICHMAN method
                    // requested above.
                    val result = DiaApiModel.parseGetListArticleFlyerResultAsSandwichman(json)
                    if (result != null && result.isOk()) {
                        viewModel.updateFlierListModel(result.data)
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.updateSandwichView(false)
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            val message =
                                DiaApplication.instance!!.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                            listener.onErrorOccurred(message)
                        }

                        FlurryHelper.error(
                            FlurryHelper.EnScreenId.AdList,
                            result?.resultDetail ?: "[" + statusCode.toString() + "] failed to GetPointMyselfUserV1 API"
                        )
                    }

                }
                else -> {
                    GlobalScope.launch(Dispatchers.Main) {
                        val message =
                            DiaApplication.instance!!.applicationContext.getString(R.string.MSG_CONNECT_ERROR)
                        listener.onErrorOccurred(message)
                    }

                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.AdList,
                        "[" + statusCode.toString() + "] failed to GetPointMyselfUserV1 API"
                    )
                }
            }
        }
    }
}
