/*
 * Loads data for the concierge list screen into the shared view model, then asks the listener to
 * redraw. initializeConcierge fills placeholder data straight away. initializePoint and
 * initializeList instead call DiaApi and do their work inside its callback. There, an OK status
 * with a parsed, OK result updates the view model; anything else shows the connection error
 * message and logs to Flurry. Every listener call is launched on Dispatchers.Main, so the view is
 * touched on the main thread whatever thread runs the callback.
 */
package jp.co.pelrira.diamond.ui.concierge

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

class ConListPresenter(val listener: IConList, var viewModel: ConListViewModel) {

    fun initializeConcierge() {
        // Dummy data is stored before the redraw is queued, so the view can read it when
        // updateConciergeView runs; this call passes true, while initializeList passes false after
        // the real list arrives.
        viewModel.createDummy()
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateConciergeView(true)
        }
    }

    fun initializePoint() {
        DiaApi.getPointMyselfUserV1 { status: HttpDefine.StatusCode, response: String ->
            if (status === HttpDefine.StatusCode.OK) {
                val data = DiaApiModel.parseGetPointMyselfUserResult(response)
                // data is null when parsing fails, and a null result is handled the same as one
                // that is not OK: both show the error message and log.
                if (data != null && data.isOk()) {
                    viewModel.updatePointModel(data.getData())
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updatePointView()
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))
                    }
                    // The server's result detail is logged when a result was parsed; otherwise the
                    // message is built from the HTTP status.
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConList,
                        data?.getResultDetail() ?: "[" + status + "] failed to GetPointMyselfUserV1 API")
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.ConList, "[" + status + "] failed to GetPointMyselfUserV1 API")
            }
        }
    }

    fun initializeList() {
        val type = DiaApiDefine.GetListArticleFlyerV1.CONCIERGE
        // The list request is tied to the current user's UUID, taken from the MicDataManager
        // singleton.
        val userUuid = MicDataManager.getInstance().userUuid
        DiaApi.getListArticleFlyerV1(type, userUuid = userUuid) { status: HttpDefine.StatusCode, response: String ->
            if (status === HttpDefine.StatusCode.OK) {
                val data = DiaApiModel.parseGetListArticleFlyerResultAsConcierge(response)
                if (data != null && data.isOk()) {
                    viewModel.updateFlierListModel(data.getData())
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.updateConciergeView(false)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))
                    }
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConList,
                        data?.getResultDetail() ?: "[" + status + "] failed to GetPointMyselfUserV1 API")
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.MSG_CONNECT_ERROR))
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.ConList, "[" + status + "] failed to GetPointMyselfUserV1 API")
            }
        }
    }
}
