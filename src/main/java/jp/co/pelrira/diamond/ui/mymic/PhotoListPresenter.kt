/*
 * Loads the commemorative photos for the first mic UUID held by MicDataManager, and sends PUT
 * requests when the user taps a photo or its favorite icon. initialize runs fetchPhotoList on a
 * background coroutine. When GetInfoMic succeeds, fetchPhotoList gives the parsed list to
 * viewModel.matchingPhotos, then reuses or downloads each thumbnail and reports each one to the
 * view model. A second coroutine polls the view model until every thumbnail is marked complete,
 * then fetchComplete asks the listener to refresh. Both click handlers resend the photo's current
 * fields with one value changed, and every listener call is posted to Dispatchers.Main.
 */
package jp.co.pelrira.diamond.ui.mymic

import java.io.File
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.CameraRollManager
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 思い出のフォト一覧の Presenter.
 */
class PhotoListPresenter constructor(listener: IPhotoList,
                                     viewModel: PhotoListViewModel) {

    // インスタンス保持用.
    val listener: IPhotoList = listener

    // 表示データ.
    val viewModel: PhotoListViewModel = viewModel

    /**
     * 初期化処理
     */
    fun initialize() {

        // 思い出のフォト取得.
        GlobalScope.launch(Dispatchers.Default) {

            // フォト一覧の取得開始.
            fetchPhotoList()

        } // launch.

    } // initialize

    /**
     * フォト一覧取得処理.
     */
    private fun fetchPhotoList() {

        // CameraRollManager取得.
        val cmnMgr = CameraRollManager.getInstance(DiaApplication.instance.applicationContext)

        // マイミックUUID取得.
        val micUuid: String? = MicDataManager.getInstance().lstMicUuid?.firstOrNull()

        // Multiにてマイミック未選択時は処理終了.
        if (micUuid == null) return

        // The path is built before the request so that the callback can use it for every list
        // entry; a thumbnail is looked for here under its thumbnail UUID.
        val baseDir = FileIO.buildLocalDirectory("CommemorativePhotos")

        // GetInfoMic.
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.COMMEMORATIVE_PHOTO, micUuid) { statusCode, resBody ->

            if (statusCode == HttpDefine.StatusCode.OK) {

                // レスポンス解析.
                val res = DiaApiModel.parseGetInfoMicCommemorativePhotoResult(resBody)
                // A null parse or a non-OK result goes to the else branch, which only logs, so
                // updateView is not triggered on that path.
                if (res != null && res.isOk()) {
                    val list = res.data

                    // ViewModelにてフォト一覧更新.してthumbnailダウンロード完了時にも更新時の参考用.
                    viewModel.matchingPhotos(list)

                    // フォト画像を取得
                    list.forEach {

                        // サムネイル取得
                        val photoUuid = it.uuid
                        // The cache file is named by the thumbnail UUID, while the view model is
                        // keyed by the photo UUID, so both values are kept for the callbacks.
                        val thumbnailUuid = it.thumbnailUuid

                        // Example: a base path of /d/CommemorativePhotos and a thumbnail UUID of
                        // t1 give /d/CommemorativePhotos/t1.
                        val photoPath = "${baseDir.path}/${thumbnailUuid}"
                        val file = File(photoPath)

                        // A cached file skips the network, and completion is reported right away
                        // inside the loop.
                        if (file.exists()) {

                            // 既存ファイル利用の場合.
                            viewModel.completeDownloadThumbnail(photoUuid, file.path)

                        } else {

                            // 新規Download.
                            DiaApi.getPhotoV1(DiaGenericDataStore.instance.getDomain(it.photoRegion), thumbnailUuid) { statusCode2, data ->

                                if (statusCode2 == HttpDefine.StatusCode.OK) {
                                    // フォトのbyteを取得して画像保存.
                                    data?.let {
                                        // If the status is OK but data is null, nothing is saved,
                                        // yet completion is still reported below with the same
                                        // path.
                                        cmnMgr.saveCommemorativePhotoFile(it, thumbnailUuid)
                                    }

                                } else {

                                    // A failed download is only logged. The view model is still
                                    // told the thumbnail is complete, so the polling loop below
                                    // can finish.
                                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoSelect, "[${statusCode2}] failed to GetPhoto API")

                                } // if.

                                // ViewModelにてサムネイル対象データを完了更新
                                viewModel.completeDownloadThumbnail(photoUuid, file.path)

                            }

                        } // if.

                    } // forEach.

                    // ダウンロード非同期処理用.
                    GlobalScope.launch(Dispatchers.Default) {

                        // 一覧取得完了を待つ
                        while (!viewModel.isCompletedFetchTmb()) {
                            // Thread.sleep blocks the worker thread for 200 ms between checks.
                            // fetchComplete runs only after isCompletedFetchTmb returns true.
                            Thread.sleep(200)
                        } // while.

                        // フォト取得完了処理.
                        fetchComplete()

                    } // launch.

                } else {
                    // error response.

                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, res?.resultDetail ?: "[${statusCode}] failed to GetInfoMic API")
                }

            } else {
                // Any status other than OK from GetInfoMic is logged locally and to Flurry, and is
                // also shown to the user.
                Logger.err("getMicInfo Failed ")

                FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, "[${statusCode}] failed to GetInfoMic API")

                // エラー共通処理.
                GlobalScope.launch(Dispatchers.Main) {
                    // The listener call is posted to the main dispatcher, and the message is the
                    // localized connection error text.
                    listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR))
                }

            } // if.

        } // getInfoMicV1.

    } // fetchPhotoList.

    /**
     * フォト一覧取得完了処理.
     */
    internal fun fetchComplete() {

        // The method is internal, and the refresh is always posted to the main dispatcher,
        // whichever thread calls it.
        GlobalScope.launch(Dispatchers.Main) {

            // Viewへ通知.
            listener.updateView()

        } // launch.

    } // fetchComplete.

    /**
     * アイテム選択処理.
     * @param[pos] 選択位置
     */
    fun onClickPhoto(item: PhotoListItemModel, pos: Int) {

        // マイミックUUID取得.
        val micUuid: String? = MicDataManager.getInstance().lstMicUuid?.firstOrNull()

        // Multiにてマイミック未選択時は処理終了.
        if (micUuid == null) {
            // The listener is given a fixed untranslated text here, not the localized connection
            // error.
            GlobalScope.launch(Dispatchers.Main) {

                listener.onErrorOccurred("not found mic uuid.")

            } // lauch.
            // The method returns before updatePreviousAlreadyRead, so the earlier read state is
            // not recorded when no mic is selected.
            return

        } // if.

        // 遷移する場合、はもともと未読だったか記録.
        viewModel.updatePreviousAlreadyRead(item.commemorativePhoto.is_already_read)

        // PUT CmemMic.
        DiaApi.putCmemMicV1(micUuid, item.commemorativePhoto.uuid, true, item.commemorativePhoto.is_favorite,
            item.commemorativePhoto.cmemLat, item.commemorativePhoto.cmemLon ) { statusCode, resBody ->

            if (statusCode == HttpDefine.StatusCode.OK) {

                // レスポンス解析.
                val res = DiaApiResult.parse(resBody)

                // The read flag is always sent as true. Favorite and location are sent unchanged
                // from the item.
                if (res != null && res.isOk()) {

                    // On success, the view model update and the listener notification both run on
                    // the main thread, in that order.
                    GlobalScope.launch(Dispatchers.Main) {

                        // ViewModel.
                        viewModel.updateIsAlreadyRead(item.commemorativePhoto.uuid)

                        // Viewに対しての選択済み処理
                        listener.completedPostAlreadyReadPhoto(pos)

                    } // launch.

                } else {
                    // error response.

                    // ステータス共通処理.
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, res?.resultDetail ?: "[${statusCode}] failed to PostPhotoMic API")

                    // 失敗時でViewModel更新しない

                    GlobalScope.launch(Dispatchers.Main) {

                        // エラー共通処理.
                        listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR))

                    } // launch.

                } // if.

            } else {

                // ステータス共通処理.
                FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, "[${statusCode}] failed to PostPhotoMic API")

                // An HTTP failure leaves the view model untouched and shows the connection error.
                GlobalScope.launch(Dispatchers.Main) {

                    // エラー共通処理.
                    listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR))

                } // launch.

            } // if.

        } // putCmemMicV1().

    } // onClickPhoto.

    /**
     * お気に入りアイコン選択処理.
     * @param[pos] 選択位置
     */
    fun onClickFavorite(item: PhotoListItemModel, pos: Int) {

        // マイミックUUID取得.
        val micUuid: String? = MicDataManager.getInstance().lstMicUuid?.firstOrNull()

        // Multiにてマイミック未選択時は処理終了.
        if (micUuid == null) {
            // This is the same missing-mic handling as onClickPhoto, with the same untranslated
            // message.
            GlobalScope.launch(Dispatchers.Main) {

                listener.onErrorOccurred("not found mic uuid.")

            } // lauch.
            // The method returns before newFavoriteStatus is computed, so no request is sent.
            return

        } // if.

        // Put系Apiで利用するため.
        val newFavoriteStatus = !(item.commemorativePhoto.is_favorite)

        // PUT CmemMic.
        DiaApi.putCmemMicV1(micUuid, item.commemorativePhoto.uuid, item.commemorativePhoto.is_already_read,
            newFavoriteStatus, item.commemorativePhoto.cmemLat, item.commemorativePhoto.cmemLon) { statusCode, resBody ->

            if (statusCode == HttpDefine.StatusCode.OK) {

                // レスポンス解析.
                val res = DiaApiResult.parse(resBody)

                // The value stored is the one computed before the request. Example: if is_favorite
                // is false, true is sent, and updateFavarite records true.
                if (res != null && res.isOk()) {

                    // ViewModel.
                    viewModel.updateFavarite(item.commemorativePhoto.uuid, newFavoriteStatus)

                    // Here the view model is updated on the callback thread first, and only the
                    // listener call is posted to the main thread.
                    GlobalScope.launch(Dispatchers.Main) {

                        // Viewに対しての選択済み処理
                        listener.completedPostFavoritePhoto(pos)

                    } // launch.

                } else {
                    // error response.

                    // ステータス共通処理.
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, res?.resultDetail ?: "[${statusCode}] failed to PostPhotoMic API")

                    // 失敗時でViewModel更新しない
                } // if.

            } else {

                // ステータス共通処理.
                FlurryHelper.error(FlurryHelper.EnScreenId.PhotoList, "[${statusCode}] failed to PostPhotoMic API")

                // An HTTP failure shows the connection error, and the favorite flag in the view
                // model keeps its old value.
                GlobalScope.launch(Dispatchers.Main) {

                    // エラー共通処理.
                    listener.onErrorOccurred(DiaApplication.instance.applicationContext.getString(R.string.LBL_CONNECT_ERROR))

                } // launch.

            } // if.

        } // putCmemMicV1().

    } // onClickFavorite.

} // PhotoListPresenter.
