/*
 * Loads the flyer details of one scheduled article and reports the result to the listener.
 * initialize sends the article and schedule IDs held in the view model to DiaApi. On success it
 * stores the parsed Schedule in the view model and asks the listener to redraw. On failure it
 * shows a connection error and logs it through FlurryHelper. The view model must be given its IDs
 * through updateUuid before initialize runs, or empty strings are sent. Every listener call is
 * launched on the main dispatcher.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConDetailPresenter(private val listener: IConDetail, private val viewModel: ConDetailViewModel) {

    fun initialize() {

        val context = DiaApplication.instance.applicationContext
        DiaApi.getScheduleArticleFlyerV1(viewModel.articleUuid, viewModel.scheduleUuid) { response, json ->

            when (response) {
                HttpDefine.StatusCode.OK -> {

                    val model = DiaApiModel.parseGetScheduleArticleFlyerResult(json)

                    // Even when the HTTP status is OK, a body that fails to parse or has isOk
                    // false takes the error branch.
                    if (model !== null && model.isOk) {

                        // The schedule is stored before the redraw is posted, so updateView reads
                        // the new data.
                        viewModel.updateModel(model.data)
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.updateView()
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred(context.getString(R.string.LBL_CONNECT_ERROR), context.getString(R.string.MSG_CONNECT_ERROR))
                        }
                        // Logs the server's resultDetail when parsing succeeded, otherwise a
                        // message carrying the status code.
                        FlurryHelper.error(FlurryHelper.EnScreenId.AdDetail, model?.resultDetail ?: "[$response] failed to get getScheduleArticleFlyerV1 API")
                    }
                }
                else -> {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(context.getString(R.string.LBL_CONNECT_ERROR), context.getString(R.string.MSG_CONNECT_ERROR))
                    }
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdDetail, "[$response] failed to get getScheduleArticleFlyerV1 API")
                }
            }
        }
    }
}
