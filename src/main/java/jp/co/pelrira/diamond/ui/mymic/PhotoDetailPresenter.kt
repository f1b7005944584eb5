/*
 * Presenter for a photo detail screen that loads a commemorative photo, blends it through
 * CommemorativePhotoGenerator.BlenderTask and hands the bitmap to the IPhotoDetail listener. It
 * also loads flyer images for a location: it fetches the article, starts a download for each photo
 * id, and polls the shared mMonitor status map until none is still pending. Favorite toggling and
 * public share lookups call the API and report back the same way. Listener calls are posted to the
 * main dispatcher through GlobalScope. getMicRenderInfo stays null until a blend started by
 * initialize has finished.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.graphics.RectF
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.CommemorativePhotoGenerator
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.CameraRollManager
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * listener receives every UI result, and viewModel is the source and sink for photo ids, file
 * paths, region, article data and favorite state.
 */
class PhotoDetailPresenter(val listener: IPhotoDetail, var viewModel: PhotoDetailViewModel) {
    /**
     * Set only when a blend task delivers a non-null result, so it stays null before the first
     * blend finishes and after a failed one.
     */
    private var mBlenderResult: CommemorativePhotoGenerator.BlenderResultModel? = null
    /**
     * Holds the latest blend task; each blendCommemorativePhoto call replaces it, so cancel only
     * reaches the most recent one.
     */
    private var mBlenderTask: CommemorativePhotoGenerator.BlenderTask? = null

    /**
     * Per-photo download state used by the flyer wait loop; Unknown means the download has not
     * reported back yet.
     */
    enum class EnPhotoDlStatus {
        Unknown,
        Success,
        Error,
    }

    /**
     * Keyed by flyer photo id; written by getFlyerInfo, fetchPhoto and the download callbacks, and
     * read by the polling loop.
     */
    private val mMonitor: MutableMap<String, EnPhotoDlStatus> = mutableMapOf()

    /**
     * updateView is posted right after the fetch is started without waiting for it, so the bitmap
     * arrives later through loadedPhoto.
     */
    fun initialize() {
        fetchCommemorativePhoto(viewModel.getPhotoUuid())
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    /**
     * A null id reports an error and stops; otherwise a local copy is used if present, and only a
     * missing file triggers a server download before blending.
     */
    private fun fetchCommemorativePhoto(photoUuid: String?) {
        if (photoUuid == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found photo.")
            }

            return
        }

        val cameraRollManager = CameraRollManager.getInstance(DiaApplication.instance.applicationContext)

        // ローカル上にファイルが存在しない場合は、サーバーから取得
        if (!cameraRollManager.existCommemorativePhoto(photoUuid)) {
            // The region selects the API domain, and a missing region is passed on as an empty
            // string.
            val country = viewModel.getRegion() ?: ""
            val apiDomain = DiaGenericDataStore.instance.getDomain(country)

            // A non-OK status is only logged here, so the listener gets neither a photo nor an
            // error in that case.
            DiaApi.getPhotoV1(apiDomain, photoUuid) { result, data ->
                if (result == HttpDefine.StatusCode.OK) {
                    if (data == null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            listener.onErrorOccurred("not found photo.")
                        }

                        return@getPhotoV1
                    }
                    // The path must be stored before blending, because blendCommemorativePhoto
                    // reads it back from the view model.
                    viewModel.setFilePath(cameraRollManager.saveCommemorativePhotoFile(data, photoUuid))
                    blendCommemorativePhoto()
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoSelect, "[$result] failed to GetPhoto API")
                }
            }
        } else {
            viewModel.setFilePath(cameraRollManager.getCommemorativePhotoFile(photoUuid).path)
            blendCommemorativePhoto()
        }
    }

    /**
     * A null blend result is ignored, so mBlenderResult keeps any earlier value and the listener
     * hears nothing.
     */
    private fun blendCommemorativePhoto() {
        val resources = DiaApplication.instance.resources
        mBlenderTask = CommemorativePhotoGenerator.BlenderTask(resources) {
            if (it != null) {
                mBlenderResult = it

                GlobalScope.launch(Dispatchers.Main) {
                    listener.loadedPhoto(it.bitmap)
                }
            }
        }

        // An absent file path is passed as an empty string, and -1 as it stands.
        mBlenderTask?.execute(CommemorativePhotoGenerator.BlenderSourceModel(viewModel.getFilePath() ?: "", PhotoDetailViewModel.PHOTO_MAX_WIDTH, PhotoDetailViewModel.PHOTO_MAX_HEIGHT, -1, viewModel.getListMic()))
    }

    /**
     * Does nothing if no blend has been started yet; cancel(true) also allows the running task to
     * be interrupted.
     */
    fun cancel() {
        if (mBlenderTask != null) {
            mBlenderTask?.cancel(true)
        }
    }

    /**
     * Returns the micInfo of the last successful blend, or null before one exists.
     */
    fun getMicRenderInfo(): List<Pair<String, RectF>>? {
        return mBlenderResult?.micInfo
    }

    /**
     * フライヤー情報の取得
     */
    fun getFlyerInfo(lat: Double, lon: Double, callback: (result: Boolean) -> Unit) {
        // フライヤー情報の取得
        getArticleInfo(lat, lon) { success, photoList ->
            if (!success) {
                // When the article lookup fails, no downloads start and mMonitor is left
                // untouched.
                callback(false)

                return@getArticleInfo
            }

            // フライヤー画像を取得
            mMonitor.clear()
            for (photoUuid: String in photoList) {
                // Every id is set to Unknown before any download starts, so the wait loop cannot
                // see an id as finished before its fetch has begun. mMonitor is cleared first, so
                // ids from an earlier call do not remain in the map.
                mMonitor[photoUuid] = EnPhotoDlStatus.Unknown
            }

            // フライヤー情報をダウンロードする
            fetchPhoto(photoList)

            // 非同期でダウンロード完了を待つ
            GlobalScope.launch(Dispatchers.Default) {
                // Polls every 200 ms. For example, with ids A, B and C where A and B are already
                // on disk, A and B are Success at once, and the loop waits until C's download sets
                // it to Success or Error.
                while (true) {
                    // Unknownの場合は、ダウンロード完了していない
                    Thread.sleep(200)
                    // Any id still Unknown means at least one download is still running.
                    if (mMonitor.filter { it.value == EnPhotoDlStatus.Unknown }.isNotEmpty()) {
                        continue
                    }

                    val photos = mMonitor.filter { it.value == EnPhotoDlStatus.Success }
                    // Success needs every listed id to be Success and a non-empty list. With three
                    // ids and one Error, the count is 2 against 3, giving false. A repeated id
                    // shares one map key, so the map is shorter than the list and the result is
                    // also false.
                    if (photos.size == photoList.size && photoList.isNotEmpty()) {
                        GlobalScope.launch(Dispatchers.Main) {
                            callback(true)
                        }
                    } else {
                        // This path calls back directly on the Default dispatcher thread, while
                        // the success path is posted to Main.
                        callback(false)
                    }

                    // Exits after exactly one callback, whichever branch ran.
                    break
                }
            }
        }
    }

    /**
     * ポイントフライヤー取得API
     */
    private fun getArticleInfo(lat: Double, lon: Double, completion: (result: Boolean, photoList: List<String>) -> Unit) {
        // Reports false with an empty list on a non-OK status or on a parse result that is null or
        // not ok. On success, it stores the schedule id and article info in the view model before
        // returning the article's photo id list.
        DiaApi.getPointArticleFlyerV1(lat, lon, true) { result, data ->
            if (result !== HttpDefine.StatusCode.OK) {
                FlurryHelper.error(FlurryHelper.EnScreenId.Flyer, "[$result] failed getPointArticleFlyerV1 API")

                completion(false, emptyList())
                return@getPointArticleFlyerV1
            }

            // A 200 status can still carry an error result, so the parsed body is checked with
            // isOk as well.
            val article = DiaApiModel.parseGetPointArticleFlyerResult(data)
            if (article == null || !article.isOk()) {
                FlurryHelper.error(FlurryHelper.EnScreenId.Flyer, "[$result] failed getPointArticleFlyerV1 API")

                completion(false, emptyList())
                return@getPointArticleFlyerV1
            }

            viewModel.updateArticleModel(article.data.scheduleUuid, article.data.articleInfo)
            completion(true, article.data.articleInfo.contents.photoList)
        }
    }

    /**
     * Files already present are marked Success right away. The others are marked only when their
     * asynchronous download reports back, which is what the wait loop polls for.
     */
    private fun fetchPhoto(uuidList: List<String>) {
        uuidList.forEach {
            if (viewModel.isFileExist(it)) {
                // 既にあるファイルの場合
                mMonitor[it] = EnPhotoDlStatus.Success
            } else {
                // ダウンロードする場合
                downloadPhoto(it) { success ->
                    if (success) {
                        mMonitor[it] = EnPhotoDlStatus.Success
                    } else {
                        mMonitor[it] = EnPhotoDlStatus.Error
                    }
                }
            }
        }
    }

    /**
     * Runs the request from an IO coroutine. It reports false for a non-OK status or missing data,
     * and reports true only after the bytes are written to the local file built for this id.
     */
    private fun downloadPhoto(photoUuid: String, completion: (result: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            DiaApi.getPhotoV1Ff(photoUuid) { code, data ->
                if (code != HttpDefine.StatusCode.OK) {
                    completion(false)
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to getPhotoV1 API")
                    return@getPhotoV1Ff
                }

                if (data == null) {
                    completion(false)
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$code] failed to getPhotoV1 API, broken binary")
                    return@getPhotoV1Ff
                }

                // バイナリデータを保存
                FileIO.buildLocalFile(photoUuid).apply {
                    FileIO.createFile(this, data)
                }

                completion(true)
                return@getPhotoV1Ff
            }
        }
    }

    /**
     * Needs the first mic uuid, the current favorite flag and the cmem uuid; if any is missing, it
     * reports an error and makes no request. It sends the inverted flag, and the view model
     * changes only after the server accepts it.
     */
    fun onClickFavorite() {
        val userUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()
        if (userUuid == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found mic uuid.")
            }
            return
        }

        val isFavorite = viewModel.isFavorite()

        if (isFavorite == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("error set favorite")
            }
            return
        }

        val reverseFavorite = !isFavorite

        val cmemUuid = viewModel.getCmemUuid()

        if (cmemUuid == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("error set favorite")
            }
            return
        }

        // When the photo or its coordinates are missing, 0.0 is sent for latitude and longitude.
        val cmemLat = viewModel.commemorativePhoto?.cmemLat ?: 0.0
        val cmemLon = viewModel.commemorativePhoto?.cmemLon ?: 0.0

        // カメラロールお気に入り登録・解除API
        DiaApi.putCmemMicV1(userUuid, cmemUuid, true, reverseFavorite, cmemLat, cmemLon) { code, response ->

            // 200 OK の場合は一旦ResultをParseする
            if (code == HttpDefine.StatusCode.OK) {
                // An OK status with a result that is unparsed or not ok is only logged, and the
                // listener is not told.
                val result = DiaApiResult.parse(response)
                if (result != null && result.isOk()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        viewModel.setFavorite(reverseFavorite)
                        listener.updateView()
                    }
                } else {
                // 不正エラー等
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, result?.resultDetail ?: "[$code] failed to PostPhotoMic API)")
                }
            } else {
                // 不正エラー
                GlobalScope.launch(Dispatchers.Main) {
                    // A non-OK status is logged and then reported to the listener as a generic
                    // error.
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, "[$code] failed to PostPhotoMic API)")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("Error.")
                    }
                }
            }
        }
    }

    /**
     * Needs the first mic uuid and the cmem uuid. On a confirmed result, the parsed data goes to
     * completedGetSharedPhotoPublic, and failures follow the same logging pattern as
     * onClickFavorite.
     */
    fun onClickShare() {
        val userUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()
        if (userUuid == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found  Mic.")
            }
            return
        }

        val cmemUuid = viewModel.getCmemUuid()

        if (cmemUuid == null) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.onErrorOccurred("not found commemorative.")
            }
            return
        }

        // 一般共有用カメラロール写真取得API
        DiaApi.getSharedPhotoPublicV1(userUuid, cmemUuid) { code, response ->

            // 200 OK の場合は一旦ResultをParseする
            if (code == HttpDefine.StatusCode.OK) {
                // The response body is parsed into a typed result and passed on only when isOk
                // holds.
                val result = DiaApiModel.parseGetSharedPhotoPublicResult(response)
                if (result != null && result.isOk()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.completedGetSharedPhotoPublic(result.data)
                    }
                } else {
                    // 不正エラー等
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, result?.resultDetail ?: "[$code] failed to GetSharedPhotoPublicV1 API")
                }
            } else {
                // 不正エラー
                GlobalScope.launch(Dispatchers.Main) {
                    FlurryHelper.error(FlurryHelper.EnScreenId.PhotoDetail, "[$code] failed to GetSharedPhotoPublicV1 API")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("Error.")
                    }
                }
            }
        }
    }
}
