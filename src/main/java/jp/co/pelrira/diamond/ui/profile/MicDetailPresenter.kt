/*
 * Loads and shows the details of one Mic. `initialize` chains three API calls in order: basic
 * info, then the follow list, then route history. Each step stores its parsed result in the view
 * model and notifies the listener on the main thread. Route history then sends one detail request
 * per route and polls in the background until the view model reports them complete or loading is
 * cancelled. Following is toggled by a post that refreshes the follow list on success. Failures
 * are logged through FlurryHelper, and most are also passed to `onErrorOccurred`.
 */
package jp.co.pelrira.diamond.ui.profile

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.model.GPolylineModel
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.model.Route

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MicDetailPresenter(val listener: IMicDetail, val viewModel: MicDetailViewModel) {
    /**
     * Empty until `initialize` sets it, and `followMic` and every fetch read it, so `initialize`
     * must run first.
     */
    private var mTargetMicUuid = "" // 表示しているMicのUUID
    /**
     * Read by both the request loop and the polling coroutine in `getRouteDetail`, and only ever
     * set to true here.
     */
    private var mIsCancelGetRouteDetail: Boolean = false // 移動履歴の移動経路取得をキャンセルするか

    fun initialize(micUuid: String) {
        mTargetMicUuid = micUuid
        // Each next step runs inside the previous step's completion, which is called only on
        // success, so a failed info or follow fetch stops the chain before route history.
        GlobalScope.launch(Dispatchers.Default) {
            getMicInfo {
                getFollowMicInfo {
                    getRouteHistory()
                }
            }
        }
    }

    fun cancelGetRouteDetail() {
        mIsCancelGetRouteDetail = true
    }

    fun followMic() {
        // The follower is the first UUID in the manager's list, and the Mic being shown is the one
        // followed or unfollowed.
        val targetMicUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()
        if(targetMicUuid==null){
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("failed to Follow Mic.")
            }
            return
        }

        // The flag is the negation of the current state, so a Mic already followed is sent false,
        // which unfollows it.
        DiaApi.postFollowPropertyMicV1(targetMicUuid, listOf(mTargetMicUuid), !viewModel.isFollowMic(mTargetMicUuid)) { statusCode, responseBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(responseBody)
                if(result == null || !result.isOk()){
                    FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, result?.resultDetail ?: "[$statusCode] failed to PostFollowPropertyMic API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("failed to PostFollowPropertyMic.")
                    }
                    return@postFollowPropertyMicV1
                }
                // Reloads the follow list with an empty completion so that `updateMic` redraws the
                // new follow state without reloading routes.
                getFollowMicInfo { }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, "[$statusCode] failed to PostFollowPropertyMic API")
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to PostFollowPropertyMic.")
                }
            }
        }
    }

    /**
     * MicV1情報取得
     */
    private fun getMicInfo(completion: () -> Unit){
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, mTargetMicUuid) { statusCode, responseBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetInfoMicResult(responseBody)
                if(result == null || !result.isOk()){
                    FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, result?.resultDetail ?: "[$statusCode] failed to GetInfoMic API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("failed to GetInfoMic.")
                    }
                    return@getInfoMicV1
                }
                // Stored before `completion()` so that later steps and listener callbacks see the
                // loaded info.
                viewModel.micInfo = result.data
                completion()
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, "[$statusCode] failed to GetInfoMic API")
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to GetInfoMic.")
                }
            }
        }
    }


    /**
     * フォロー中のMic情報取得
     */
    private fun getFollowMicInfo(completion: () -> Unit){
        // When the list is null or empty, `toString()` produces the text "null" and the request is
        // still sent with it.
        val targetMicUuid = MicDataManager.instance.lstMicUuid?.firstOrNull().toString()
        DiaApi.getFollowPropertyMicV1(targetMicUuid) { statusCode, responseBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetFollowPropertyMicResult(responseBody)
                // Failures here are only logged. The listener gets no error, and `completion` is
                // skipped, so route history is never requested.
                if(result == null || !result.isOk()){
                    FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, result?.resultDetail ?: "[$statusCode] failed to GetFollowPropertyMic API")
                    return@getFollowPropertyMicV1
                }

                viewModel.followMicList = result.data
                GlobalScope.launch(Dispatchers.Main) {
                    listener.updateMic()
                }

                completion()

            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, "[$statusCode] failed to GetFollowPropertyMic API")
            }
        }
    }

    /**
     * 表示しているMicの移動履歴取得
     */
    private fun getRouteHistory(){
        DiaApi.getRouteHistoryMicV1(mTargetMicUuid) { statusCode, responseBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetRouteHistoryMicResult(responseBody)
                if(result == null || !result.isOk()){
                    FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, result?.resultDetail ?: "[$statusCode] failed to GetRouteHistoryMic API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("failed to GetRouteHistoryMic.")
                    }
                    return@getRouteHistoryMicV1
                }

                // 乗車位置と降車位置が10m以内のものを削除
                val originalData = result.data.reversed()
                val filterData = mutableListOf<Route>()
                if(originalData.isNotEmpty()){
                    filterData.add(originalData.first())  // １番目の履歴はフィルタリングしない

                    // ２つ以上移動履歴がある場合のみフィルタリング
                    for(idx in 1 until originalData.size){
                        val route = originalData[idx]
                        // `distanceTo` measures in metres. A trip whose pickup and drop are 8 m
                        // apart is discarded, while one 15 m apart is kept.
                        if(10 < LatLng(route.dropLat, route.dropLon).distanceTo(LatLng(route.pickupLat, route.pickupLon))){
                            filterData.add(0, route)  // 先頭に追加して元の順序に戻す
                        }
                    }
                }

                // Only the filtered routes are shown and have their details fetched.
                viewModel.routeHistory = filterData
                GlobalScope.launch(Dispatchers.Main) {
                    listener.updateRoute()
                }

                getRouteDetail(filterData)

            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, "[$statusCode] failed to GetRouteHistoryMic API")
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to GetRouteHistoryMic.")
                }
            }
        }
    }

    /**
     * 移動経路詳細情報取得
     * @param lstRoute 第１引数：移動経路リスト
     */
    private fun getRouteDetail(lstRoute: List<Route>) {
        for(route in lstRoute){
            // The request is asynchronous, so this loop only issues requests. Cancellation is
            // checked after each one is issued, so the first route is always requested.
            DiaApi.getRouteV1(DiaGenericDataStore.instance.getDomain(route.region), route.uuid) { statusCode, responseBody ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    // A failed request adds nothing, so the polling below ends only when
                    // `isCompletedFetchRouteDetail` or the cancel flag allows it.
                    viewModel.addRouteDetail(route.uuid, GPolylineModel.parse(responseBody))
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.MicDetail, "[$statusCode] failed to GetRoute API")
                }
            }

            if(mIsCancelGetRouteDetail){
                break
            }
        }

        // 別スレッド開始
        GlobalScope.launch(Dispatchers.Default) {
            // 全ての移動経路詳細の取得が終わるのを待つ
            while (!viewModel.isCompletedFetchRouteDetail() && !mIsCancelGetRouteDetail) {
                // Blocks a Default-dispatcher thread, checking every 300 ms.
                Thread.sleep(300)
            }

            GlobalScope.launch(Dispatchers.Main) {
                // キャンセルされていれば何もしない
                if(!mIsCancelGetRouteDetail) {
                    // Redraws once with all fetched polylines. The first `updateRoute` call drew
                    // only the history list.
                    listener.updateRoute()
                }
            }
        }
    }

    /**
     * 移動経路色を取得する
     */
    fun getRouteColor(): String{
        // If any link in the chain is null, `getRouteColorString` receives null.
        val targetMic: MicBasic? = MicDataManager.instance.micBasicInfo?.mic?.basic
        return AvatarResourceGenerator.getRouteColorString(targetMic)
    }
}
