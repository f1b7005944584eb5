/*
 * Drives the photo selection screen. It gathers candidate photos from the server, using the
 * recorded latitude and longitude, and from the local camera roll, keeping photos whose EXIF
 * position lies within ACTIVE_DISTANCE of the recorded position. Both sets go into the
 * PhotoSelectViewModel. A pressed button then records the dropped Mics with a chosen photo through
 * DiaApi, which for a local photo means an upload request followed by a record request. A small
 * state machine moves from Downloading to Animation to Concierge or Normal, each step guarded by
 * the current state. Every listener call is launched on Dispatchers.Main.
 */
package jp.co.pelrira.diamond.ui.startup

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.extension.distance
import jp.co.pelrira.diamond.manager.CameraRollManager
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.util.BitmapIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//-----------------------------------------------------------------------------
// 表示写真画面の写真選択図面Presenterクラス
//-----------------------------------------------------------------------------
class PhotoSelectPresenter {
    //==========================
    // 定数
    //==========================
    companion object {
        /**
         * Photo UUID posted in place of a real photo when the no-photo page is committed, or when
         * no first server photo is available after a local upload.
         */
        const val NO_PHOTO_UUID = "photo_Special-NoPhotoImage-20200318"
        /**
         * Upper bound, in the units returned by the distance extension, on a local photo's
         * distance from the recorded position.
         */
        const val ACTIVE_DISTANCE = 1000
    }

    //==========================
    // フィールド
    //==========================

    private val listener: IPhotoSelect
    private val viewModel: PhotoSelectViewModel

    /**
     * Starts at Downloading and is changed only through screenState, so the listener hears of each
     * change.
     */
    private var mScreenState: PhotoSelectViewModel.EnScreenState = PhotoSelectViewModel.EnScreenState.Downloading

    var screenState: PhotoSelectViewModel.EnScreenState
        get() = mScreenState
        set(value) {
            // Setting the same state again does nothing, so one state is never reported twice in a
            // row.
            if (mScreenState != value) {
                mScreenState = value

                // The coroutine reads mScreenState when it runs, not when it is launched, so a
                // quick second change may be reported with the later value.
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onChangedScreenState(mScreenState)
                }
            }
        }

    //==========================
    // 落下Mic
    //==========================
    val dropMicCount: Int
        get() {
            val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid
            // A null list counts as zero dropped Mics.
            return lstDropMicUuid?.size ?: 0
        }
    fun getDropMic(idx: Int): Mic? {
        val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid
        // An index at or past the end, or a null list, gives null. For example, with 3 Mics, idx 3
        // returns null and idx 2 returns the last one.
        if ((lstDropMicUuid?.size ?: 0) <= idx) {
            return null
        }

        return lstDropMicUuid?.get(idx)
    }

    //==========================
    // コンストラクタ
    //==========================
    constructor(listener: IPhotoSelect, viewModel: PhotoSelectViewModel)
    {
        this.listener = listener
        this.viewModel = viewModel
    }

    //==========================
    // システムメソッド
    //==========================

    // 初期処理
    fun initialize() {
        // リモートの写真ファイルを読み込み
        getListPhoto()
        // The server request reports through its callback, while local photos are added inside
        // this call. The two fill separate view model lists, and each is followed by its own view
        // update.
        loadLocalPhotoList()
    }

    //==========================
    // 画面状態管理
    //==========================

    // コンシェルジュ開始
    private fun beginConcierge() {
        screenState = PhotoSelectViewModel.EnScreenState.Concierge
    }

    // コンシェルジュが終わった後に実行
    // コンシェルジュ中しか受け付けないようにしている
    fun finishConcierge() {
        // Ignored in any other state, so a late or repeated call cannot mark the concierge done
        // twice or leave Downloading or Animation early.
        if (screenState == PhotoSelectViewModel.EnScreenState.Concierge) {
            // コンシェルジュ表示済みにする
            viewModel.finishConcierge()

            screenState = PhotoSelectViewModel.EnScreenState.Normal
        }
    }

    // サーバーPhotoの表示終了（ダウンロード中しか受け付けないようにしている）
    fun finishShowServerPhoto() {
        // Only Downloading moves on to Animation, and later calls are ignored.
        if (screenState == PhotoSelectViewModel.EnScreenState.Downloading) {
            // アニメーションへ切替
            screenState = PhotoSelectViewModel.EnScreenState.Animation
        }
    }

    // アニメーション終了
    fun finishAnimation() {
        if (screenState == PhotoSelectViewModel.EnScreenState.Animation) {
            // isShowConcierge decides whether Animation passes through Concierge before reaching
            // Normal.
            if (viewModel.isShowConcierge) {
                // コンシェルジュ表示が必要な場合はコンシェルジュ開始
                beginConcierge();
            }
            else {
                screenState = PhotoSelectViewModel.EnScreenState.Normal
            }
        }
    }

    //==========================
    // Presenterメソッド
    //==========================

    // ローカルファイルの一覧を取得
    private fun loadLocalPhotoList() {
        // Only camera roll images that carry EXIF data are read here.
        val photoList = CameraRollManager.getInstance(DiaApplication.instance.applicationContext).getInExifImageFiles()
        val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid
        val recordLatlng = MicDataManager.instance.getLatlng()
        for (model in photoList) {
            // The bound is inclusive. With ACTIVE_DISTANCE 1000, a photo at distance 1000 is kept
            // and one at 1001 is skipped.
            if (model.latlng.distance(recordLatlng) <= ACTIVE_DISTANCE) {
                // Each kept photo becomes a page, passed together with the current dropped Mic
                // list.
                viewModel.addPageLocalPhoto(model.filePath, lstDropMicUuid)
            }
        }
        // The view is refreshed once after the loop, even when no photo was added.
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateViewLocalPhoto()
        }
    }

    // 写真リストを取得（リモートサーバーより）
    private fun getListPhoto() {
        // If latitude or longitude is null, the ?: return leaves getListPhoto before any request.
        // No server photos are then set and no error is reported.
        DiaApi.getListPhotoV1(
            MicDataManager.instance.latitude ?: return,
            MicDataManager.instance.longitude ?: return
        ) { statusCode: HttpDefine.StatusCode,
            resBody: String ->
            if (statusCode != HttpDefine.StatusCode.OK) {
                // A non-OK status is logged and shown as an error, and the view model is left
                // unchanged.
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.PhotoSelect,
                    "[$statusCode] failed to GetListPhoto API"
                )
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("fetch photo.")
                }
                return@getListPhotoV1
            }
            val result =
                DiaApiModel.parseGetListPhotoResult(
                    resBody
                )
            // An OK status with an unparsable body or a non-OK result is handled the same way,
            // logging resultDetail when it is present.
            if (result == null || !result.isOk) {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.PhotoSelect,
                    result?.resultDetail
                        ?: "[$statusCode] failed to GetListPhoto API"
                )
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("fetch photo.")
                }
                return@getListPhotoV1
            }

            // The view is refreshed only after the parsed photos are handed to the view model.
            viewModel.setServerPhotos(result.data)
            GlobalScope.launch(Dispatchers.Main) {
                listener.updateViewServerPhoto()
            }
        }
    }

    // レコメンドボタン押下
    fun onClickedRecommendButton() {
        val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid ?: listOf()
        // Only the UUID strings of the dropped Mics are sent, and a null list becomes an empty
        // one.
        val lstDropMicRealUuid = lstDropMicUuid.map { it.uuid }

        // The recommendation always uses the first server photo, so an empty list or a first photo
        // without a UUID stops here with an error.
        if (viewModel.listPhotoServer.firstOrNull()?.photoUuid == null) {
            // 写真が無い場合はエラー表示して処理中断
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found photo.")
            }
            return
        }

        // 1枚目の写真で登録する
        val photoUuid = viewModel.listPhotoServer.firstOrNull()?.photoUuid ?: return
        // Missing coordinates are sent as 0.0 rather than stopping the post.
        val cmemLat =MicDataManager.instance.latitude ?: 0.0
        val cmemLon = MicDataManager.instance.longitude ?: 0.0
        val routeAssoc = MicDataManager.instance.mapRouteAssociation ?: mapOf()
        // An empty uploadUuid is passed because no local photo is uploaded on this path.
        postCmemMic(lstDropMicRealUuid, photoUuid, "", cmemLat, cmemLon, routeAssoc) {
            if (it) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.completedUploadImage()
                }
            }
            else {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("failed to post.")
                }
            }

        }
    }

    // 決定ボタン押下
    public fun onClickedCommitButton(selectedPhotoKind: PhotoKind, selectedIndex: Int) {
        // These values are read once when the button is pressed and shared by every branch below,
        // including the post that follows a local upload.
        val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid ?: listOf()
        val lstDropMicRealUuid = lstDropMicUuid.map { it.uuid }
        val cmemLat =MicDataManager.instance.latitude ?: 0.0
        val cmemLon = MicDataManager.instance.longitude ?: 0.0
        val routeAssoc = MicDataManager.instance.mapRouteAssociation ?: mapOf()

        when (selectedPhotoKind) {

            PhotoKind.LOCAL -> {
                // selectedIndex must be within listPhotoLocal, since it is indexed without a
                // check.
                val photo = viewModel.listPhotoLocal[selectedIndex]
                // The no-photo page uploads nothing and records NO_PHOTO_UUID directly.
                if (photo.isNoPhoto()) {
                    postCmemMic(lstDropMicRealUuid, NO_PHOTO_UUID, "", cmemLat, cmemLon, routeAssoc) {
                        if (it) {
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.completedUploadImage()
                            }
                        }
                        else {
                            GlobalScope.launch(Dispatchers.Main) {
                                listener.onErrorOccurred("failed to putPhotoMic.")
                            }
                        }
                    }
                    return
                }
                // ローカル写真をアップロードしてから、1枚目のサーバー写真と共に記録する
                putPhoto(selectedIndex) { success, uploadUuid ->
                    if (success) {
                        // Uses the first server photo together with the uploaded local photo. If
                        // the server list is empty or the first photo has no UUID, NO_PHOTO_UUID
                        // stands for it, as on the no-photo page.
                        postCmemMic(
                            lstDropMicRealUuid,
                            viewModel.listPhotoServer.firstOrNull()?.photoUuid ?: NO_PHOTO_UUID,
                            uploadUuid,
                            cmemLat,
                            cmemLon,
                            routeAssoc
                        ) {
                            if (it) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    listener.completedUploadImage()
                                }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) {
                                    listener.onErrorOccurred("failed to putPhotoMic.")
                                }
                            }

                        }
                    }
                    else {
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred("failed to putPhoto.")
                        }
                    }
                }
            }

            // A server photo needs no upload. Its UUID is posted directly, with selectedIndex
            // taken as an index into listPhotoServer.
            PhotoKind.SERVER -> {
                // サーバー写真を選択した場合
                postCmemMic(lstDropMicRealUuid, viewModel.listPhotoServer[selectedIndex].photoUuid!!, "", cmemLat, cmemLon, routeAssoc) {
                    if (it) {
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.completedUploadImage()
                        }
                    }
                    else {
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred("failed to post.")
                        }
                    }

                }
            }

            else -> {}
        }
    }

    //==========================
    // WebAPI呼び出し処理群
    //==========================

    // 写真登録
    private fun putPhoto(
        selectedIndex: Int,
        completion: (Boolean, String) -> Unit
    ) {
        // 選択されたローカルファイル写真を取得
        val fileName = viewModel.listPhotoLocal[selectedIndex].photoPath
        // The EXIF latitude, longitude and time are sent with the file, and a file without EXIF
        // data makes no request.
        val exif = BitmapIO.getExifAttribute(fileName) ?: return

        // 登録
        DiaApi.putPhotoV1(fileName, "dia-android-v1.2.0",
            MicDataManager.instance.userUuid, exif.lat, exif.lon, exif.time) { statusCode, uploadUuid ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                // On success, completion receives true and the UUID from putPhotoV1, which the
                // commit path then posts as uploadUuid.
                completion(statusCode == HttpDefine.StatusCode.OK, uploadUuid)
            } else {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.PhotoSelect,
                    "[$statusCode] failed to PutPhoto API"
                )
                // A failure is logged and reported as false, and the caller ignores the UUID in
                // that case.
                completion(false, uploadUuid)
            }
        }
    }

    // CMEM記録を実行
    fun postCmemMic(lstDropMicRealUuid: List<String>, photoUuid: String, uploadUuid: String, cmemLat: Double,
                    cmemLon: Double, routeAssociation: Map<String, String>,
                    completion : (Boolean) -> Unit) {
        // CMEMMic記録情報登録
        DiaApi.postCmemMicV1(lstDropMicRealUuid, photoUuid, uploadUuid,
            lstDropMicRealUuid, cmemLat, cmemLon, routeAssociation) { statusCode, resBody ->
            if (statusCode != HttpDefine.StatusCode.OK) {
                // Each path through this callback calls completion exactly once. A record counts
                // as done only when both the HTTP status and the parsed result are OK. completion
                // runs in the API callback, so callers launch their own listener calls on Main.
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.PhotoSelect,
                    "[$statusCode] failed to PutPhotoMic API"
                )

                completion (false)
                return@postCmemMicV1
            }
            val result = DiaApiResult.parse(resBody)
            if (result == null || !result.isOk) {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.PhotoSelect,
                    "[$statusCode] failed to PutPhotoMic API"
                )

                completion (false)
                return@postCmemMicV1
            }

            // 正常処理
            completion (true)
        }
    }
}
