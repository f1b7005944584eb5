/*
 * Loads the flyer details for the article and schedule held by the view model, stores them in the
 * view model, and tells the screen to redraw or to show a connection error. Listener calls are
 * posted to the main dispatcher through GlobalScope. The view model is updated before updateView
 * is posted, so the view reads the new data.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdDetailPresenter(private val listener: IAdDetail
                        , private val viewModel: AdDetailViewModel) {

	// ---------------------------------------------------------------------------
	// public
	// ---------------------------------------------------------------------------
	fun initialize() {
		val context = DiaApplication.instance.applicationContext

		// Both ids come from the view model, so updateUuid must be called first; otherwise empty
		// strings are sent.
		DiaApi.getScheduleArticleFlyerV1(viewModel.getArticleUuid()
				, viewModel.getScheduleUuid()) { statusCode, responseString ->

			if (statusCode == HttpDefine.StatusCode.OK) {	// 通信成功
				val apiResult =
						DiaApiModel.parseGetScheduleArticleFlyerResult(responseString)

				// A null parse result and a result whose isOk is false are handled like a failed
				// request; the logged message uses resultDetail when it is present.
				if (apiResult == null ||
						!apiResult.isOk()) {	// バリデートNG

					GlobalScope.launch(Dispatchers.Main) {
						listener.onErrorOccurred(
								context.getString(R.string.LBL_CONNECT_ERROR)
								, context.getString(R.string.MSG_CONNECT_ERROR))
					}

					// Flurryにエラーログを通知
					val errorMsg = apiResult?.resultDetail
							?: "[$statusCode] failed to get getScheduleArticleFlyerV1 API"
					FlurryHelper.error(FlurryHelper.EnScreenId.AdDetail, errorMsg)

				} else {	// 通信成功
					viewModel.updateModel(apiResult.data)

					GlobalScope.launch(Dispatchers.Main) {
						listener.updateView()
					}
				}

			} else {		// 通信失敗
				// A non-OK status shows the same error text as a failed validation and is logged
				// with the status code.
				GlobalScope.launch(Dispatchers.Main) {
					listener.onErrorOccurred(
							context.getString(R.string.LBL_CONNECT_ERROR)
							, context.getString(R.string.MSG_CONNECT_ERROR))
				}

				// Flurryにエラーログを通知
				FlurryHelper.error(FlurryHelper.EnScreenId.AdDetail
						, "[$statusCode] failed to get getScheduleArticleFlyerV1 API")
			}
		}
	}
}
