/*
 * Drives an ad (article flyer) entry screen, creating a new article or editing an existing one.
 * updateArticleUuid sets the mode, and initialize then either refreshes the view or loads the
 * article from the server into viewModel. The front and back photos persist as local files. In
 * recovery mode, the presence of those files marks a photo as selected; otherwise they are
 * deleted. saveAd runs validation and then a reachability check on the URL; on register it uploads
 * both photos before posting, on edit it hands over to UpdateArticleFlyerCallback. Work runs on
 * GlobalScope dispatchers, and errors reach listener on Main.
 */
package jp.co.pelrira.diamond.ui.ad

import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask

import java.io.File
import java.util.Date

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.communication.SimplyHttpRequestTask
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdEntryPresenter(val listener: IAdEntry, val viewModel: AdEntryViewModel) {

    /**
     * Per-file upload state kept in uploadImages' stateMap; every file starts as Unknown.
     */
    enum class EnPhotoState {
        Unknown, Success, Error
    }

    companion object {
        /**
         * Sent as the version argument of every putPhotoFfV1 upload.
         */
        const val kDESTVERSION = "dia-android-v1.2.0"
        /**
         * Sandwich id sent with both the post and the put of an article.
         */
        const val kDEFAULT_SANDWICH = "sandwichman_0001_sand"
        /**
         * The front and back photos share these fixed local names, so a new selection or
         * clearSelectedPhotos replaces or removes the previous one.
         */
        const val kSAVE_FILE_NAME_FRONT = "front.png"
        const val kSAVE_FILE_NAME_BACK = "back.png"
    }

    /**
     * 記事uuid
     */
    private var mArticleUuid: String = ""
    /**
     * 記事uuid
     */
    val articleUuid: String
        get() = mArticleUuid

    /**
     * 記事uuid更新
     *
     * @param uuid 記事uuid
     */
    fun updateArticleUuid(uuid: String) {
        // An empty uuid selects Register and any other value selects Edit; initialize and saveAd
        // branch on this, so it must be called before them.
        mArticleUuid = uuid
        viewModel.mode = if (mArticleUuid.isNotEmpty()) AdEntryViewModel.EnMode.Edit else AdEntryViewModel.EnMode.Register
    }

    fun initialize() {
        // Recovery mode keeps the local photo files and re-enables them; otherwise leftover files
        // from an earlier session are deleted.
        when {
            viewModel.isRecoveryMode -> restoreSelectedPhotos()
            else -> clearSelectedPhotos()
        }

        when (viewModel.mode) {
            AdEntryViewModel.EnMode.Register -> GlobalScope.launch(Dispatchers.Main) { listener.updateView() }
            AdEntryViewModel.EnMode.Edit -> restoreArticleInfo(InitializeCallback(this))
            else -> {}
        }
    }

    /**
     * 編集モード時に広告情報を復元する
     */
    private fun restoreArticleInfo(finished: (result: Boolean) -> Unit) {
        // listener is only called inside the Main launch. In recovery mode the article is still
        // fetched into viewModel, but RestoreArticleInfoCallback is skipped and finished gets
        // true.
        getArticleInfo { result, urls ->
            GlobalScope.launch(Dispatchers.Main) {
                when {
                    result -> {
                        when {
                            !viewModel.isRecoveryMode -> RestoreArticleInfoCallback(this@AdEntryPresenter, finished).invoke(result, urls)
                            else -> finished.invoke(true)
                        }
                    }
                    else ->  {
                        listener.onErrorOccurred(listener.getString(R.string.LBL_ERROR), listener.getString(R.string.MSG_AD_SELECT_DOWNLOAD_FAILED))
                        finished.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * 記事の情報を取得する
     */
    private fun getArticleInfo(completion: (result: Boolean, photoUuids: List<String>) -> Unit) {
        // Success needs both HTTP OK and a parsed result whose isOk() is true; every failure path
        // calls completion with false and an empty list, then logs to Flurry.
        DiaApi.getArticleFlyerV1(articleUuid) { status, responseString ->
            when (status) {
                HttpDefine.StatusCode.OK -> {
                    val result = DiaApiModel.parseGetArticleFlyerResult(responseString)
                    when {
                        result?.isOk() == true -> {
                            viewModel.article = result.data
                            // Outside recovery mode, the server title and URL replace the inputs;
                            // in recovery mode the values already in viewModel are kept.
                            if (!viewModel.isRecoveryMode) {
                                viewModel.updateInputValue(result.data.title, result.data.url)
                            }
                            completion.invoke(true, result.data.photoList)
                        }
                        else -> {
                            completion.invoke(false, listOf())
                            // If parsing returned null, a message built from the HTTP status is
                            // logged instead of the server's detail.
                            FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, result?.resultDetail ?: "[$status] failed to getArticleFlyerV1 API")
                        }
                    }
                }
                else -> {
                    completion.invoke(false, listOf())
                    FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry, "[$status] failed to getArticleFlyerV1 API")
                }
            }
        }
    }

    internal fun downloadPhoto(photoUuid: String, completion: (result: Boolean) -> Unit) {
        // The task runs on the IO dispatcher, so completion is invoked off the main thread unless
        // the task switches.
        GlobalScope.launch (Dispatchers.IO) { downloadPhotoTask(photoUuid, completion) }
    }


    private fun deleteFile(fileName: String) {
        // A missing file is a no-op, and the result of delete is not checked.
        val existFile = FileIO.buildLocalFile(fileName)
        if (existFile.exists()) {
            existFile.delete()
        }
    }

    fun clearSelectedPhotos() {
        deleteFile(kSAVE_FILE_NAME_FRONT)
        deleteFile(kSAVE_FILE_NAME_BACK)
    }

    private fun restoreSelectedPhotos() {
        if (FileIO.buildLocalFile(kSAVE_FILE_NAME_FRONT).exists()) {
            viewModel.enableFrontPhoto()
        }
        if (FileIO.buildLocalFile(kSAVE_FILE_NAME_BACK).exists()) {
            viewModel.enableBackPhoto()
        }
    }

    /**
     * Decodes the file from disk on every call and returns null when no front photo has been
     * saved.
     */
    fun getFrontBmp(): Bitmap? {
        var bmp: Bitmap? = null
        if (FileIO.existLocalFile(kSAVE_FILE_NAME_FRONT)) {
            bmp = BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(kSAVE_FILE_NAME_FRONT).path)
        }
        return bmp
    }

    /**
     * Same as getFrontBmp, but for the back photo file.
     */
    fun getBackBmp(): Bitmap? {
        var bmp: Bitmap? = null
        if (FileIO.existLocalFile(kSAVE_FILE_NAME_BACK)) {
            bmp = BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(kSAVE_FILE_NAME_BACK).path)
        }
        return bmp
    }

    /**
     * サーバーへ保存
     */
    fun saveAd() {
        // Runs before mode routing so both validation paths see the corrected URL; a mode other
        // than Register or Edit does nothing.
        viewModel.toCorrectUrl()
        when (viewModel.mode) {
            AdEntryViewModel.EnMode.Register -> registerArticleFlyer()
            AdEntryViewModel.EnMode.Edit -> updateArticleFlyer()
            else -> {}
        }
    }

    /**
     * 画像アップロード
     */
    internal fun uploadImages(files: List<File>, finishCb: (result: Boolean, uuids: List<String>) -> Unit) {
        // Keyed by file name in insertion order; two files with the same name would share one
        // entry.
        val stateMap = linkedMapOf<String, EnPhotoState>()
        files.forEach { file ->
            stateMap[file.name] = EnPhotoState.Unknown
        }
        val userUuid = MicDataManager.getInstance().userUuid
        // Every photo in one batch is uploaded with the same user uuid and timestamp.
        val timestamp = getCurrentTimeMills()
        val uploadedUuid = mutableListOf<String>()
        // All uploads are started without waiting for each other; each UploadImageCallback gets
        // the shared stateMap and uploadedUuid list.
        files.forEach { file ->
            DiaApi.putPhotoFfV1(file.path, kDESTVERSION, userUuid, timestamp, UploadImageCallback(file, userUuid, timestamp, stateMap, uploadedUuid))
        }

        // UploadImagesCoroutine gets the same shared state plus finishCb and runs on the Default
        // dispatcher.
        GlobalScope.launch(Dispatchers.Default) { UploadImagesCoroutine(stateMap, finishCb, files, uploadedUuid).execute() }
    }

    /**
     * アクセス確認
     */
    private fun asyncTestAccessAdUrl(cb: (result: Boolean) -> Unit) {
        // An empty URL counts as reachable, so an ad without a link skips the HTTP check.
        if (viewModel.articleUrl.isEmpty()) {
            cb.invoke(true)
            return
        }

        // A GET to the ad URL runs on the AsyncTask thread pool, and its result is forwarded to
        // cb.
        SimplyHttpRequestTask(HttpDefine.Method.GET, AsyncTestAccessAdUrlReqTask{ result -> cb.invoke(result) }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewModel.articleUrl)
    }

    /**
     * 記事登録
     */
    private fun registerArticleFlyer() {
        // Validation errors, an unreachable URL and a failed upload are each reported to listener
        // on Main; only a successful upload goes on to postArticleFlyer.
        val context = DiaApplication.getInstance().applicationContext

        when (viewModel.registerValidation()) {
            AdEntryViewModel.ErrorCode.InvalidInputs -> GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_INPUT_ERROR)) }
            AdEntryViewModel.ErrorCode.InvalidUrl -> GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_AD_CREATE_INVALID_URL)) }
            else -> {
                asyncTestAccessAdUrl { result ->
                    when (result) {
                        // Front and back are always passed in that order, without checking here
                        // whether the files exist.
                        true -> uploadImages(listOf(FileIO.buildLocalFile(kSAVE_FILE_NAME_FRONT), FileIO.buildLocalFile(kSAVE_FILE_NAME_BACK))) { uploadResult, uploadedUUID ->
                            when {
                                uploadResult -> postArticleFlyer(uploadedUUID)
                                else -> GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_AD_CREATE_UPLOAD_FAILED)) }
                            }
                        }
                        else ->  GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_AD_CREATE_INVALID_URL)) }
                    }
                }
            }
        }
    }

    internal fun postArticleFlyer(uploadedUuid: List<String>) {
        // Posts the current title and URL with the uuids returned by the upload;
        // PostArticleFlyerCallback also receives those uuids.
        DiaApi.postArticleFlyerV1Sandwich(viewModel.articleTitle, viewModel.articleUrl, kDEFAULT_SANDWICH, uploadedUuid, PostArticleFlyerCallback(this, uploadedUuid))
    }

    /**
     * 記事編集
     */
    private fun updateArticleFlyer() {
        // Validation and the URL check work as in registerArticleFlyer, but no upload happens
        // here; after a reachable URL, UpdateArticleFlyerCallback takes over.
        val context = DiaApplication.getInstance().applicationContext

        when (viewModel.updateValidation()) {
            AdEntryViewModel.ErrorCode.InvalidInputs -> GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_INPUT_ERROR)) }
            AdEntryViewModel.ErrorCode.InvalidUrl -> GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_AD_CREATE_INVALID_URL)) }
            else -> {
                asyncTestAccessAdUrl { result ->
                    when (result) {
                        true -> UpdateArticleFlyerCallback(this, context).invoke(result)
                        else ->  GlobalScope.launch(Dispatchers.Main) { listener.onErrorOccurred(context.getString(R.string.LBL_ERROR), context.getString(R.string.MSG_AD_CREATE_INVALID_URL)) }
                    }
                }
            }
        }
    }

    internal fun putArticleFlyer(uploadedUuid: List<String>) {
        // articleUuid picks the existing article to overwrite, so this depends on Edit mode having
        // been set through updateArticleUuid.
        DiaApi.putArticleFlyerV1Sandwich(articleUuid, viewModel.articleTitle, viewModel.articleUrl, kDEFAULT_SANDWICH, uploadedUuid, PutArticleFlyerCallback(this, uploadedUuid))
    }

    /**
     * 写真選択完了
     */
    fun savePhoto(uri: Uri, type: AdEntryViewModel.RequestCode) = GlobalScope.launch(Dispatchers.Default) { SavePhotoCoroutine(this@AdEntryPresenter, type, uri).execute(this) }

    /**
     * Milliseconds since the epoch, used as the shared upload timestamp.
     */
    private fun getCurrentTimeMills(): Long = Date().time
}
