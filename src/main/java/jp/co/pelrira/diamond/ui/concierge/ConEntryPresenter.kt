package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.ArticleInfo
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConEntryPresenter {

    /**
     * Replaced with a fresh ArticleInfo on each initialize, so any fields set before that call are
     * lost.
     */
    lateinit var articleInfo: ArticleInfo

    /**
     * 初期化
     */
    fun initialize(listener: IConEntry) {
        this.listener = listener

        articleInfo = ArticleInfo()

        // An empty articleId is passed; whatever the API does with it is decided inside DiaApi,
        // not here.
        DiaApi.getAllPersonV1It(articleId = "") { success: Boolean ->
            if (success) {
                GlobalScope.launch(Dispatchers.Main) { this@ConEntryPresenter.listener.updateView() }
            } else {
                val context = DiaApplication.instance.applicationContext
                GlobalScope.launch(Dispatchers.Main) {
                    this@ConEntryPresenter.listener.onErrorOccurred(context.getString(R.string.MSG_CONNECT_ERROR),
                        context.getString(R.string.LBL_CONNECT_ERROR))
                }
            }
        }
    }

    /**
     * postArticleFlyerV1 APIをコール
     */
    fun postArticleFlyer(uploadedUuid: List<String>) {
        DiaApi.postArticleFlyerV1(articleInfo) { statusCode: HttpDefine.StatusCode, response: String ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result: DiaApiResult<ArticleInfo>? = DiaApiModel.parsePostArticleFlyerV1(response)
                if (result != null && result.isOk()) {
                    val articleUuid = result.data.articleUuid
                    // 1枚目は表面、2枚目以降は裏面の一時ファイルをアップロード済みUUIDの名前に変更
                    uploadedUuid.forEachIndexed { index, uuid ->
                        FileIO.renameLocalFile(if (index == 0) "front.png" else "back.png", uuid)
                    }
                    // The callback may run off the main thread, so the listener is invoked on Main
                    // because it updates the view.
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.finishUpload(articleUuid)
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$statusCode] failed to get articleUuid")
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onErrorOccurred("",
                            DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("",
                        DiaApplication.instance.applicationContext.getString(R.string.MSG_AD_CREATE_FAILURE))
                }
                FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$statusCode] failed to PostArticleFlyerV1 API")
            }
        }
    }

    /**
     * 画像をサーバから取得
     */
    fun downloadPhoto(photoUuid: String, completion: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // The completion is called from the API callback, not on the main thread; callers must
            // switch threads before touching views.
            DiaApi.getPhotoV1Ff(photoUuid) { code: HttpDefine.StatusCode, bs: ByteArray? ->
                if (code == HttpDefine.StatusCode.OK) {
                    if (bs != null) {
                        val file = FileIO.buildLocalFile(photoUuid)
                        // The file is named after the photo UUID, the same naming used when
                        // renaming uploaded images.
                        FileIO.createFile(file, bs)
                        completion(true)
                    } else {
                        completion(false)
                        FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry,
                            "[$code] failed to getPhotoV1 API, broken binary")
                    }
                } else {
                    completion(false)
                    FlurryHelper.error(FlurryHelper.EnScreenId.ConEntry, "[$code] failed to getPhotoV1 API")
                }
            }
        }
    }

    /**
     * 広告URLへの接続確認（正常応答ならtrueを返す）
     */
    fun asyncTestAccessAdUrl(url: String, cb: (Boolean) -> Unit) {
        // The response body is ignored; only an OK status counts as reachable.
        val reqTask = { statusCode: HttpDefine.StatusCode, _: ByteArray ->
            cb(HttpDefine.StatusCode.OK == statusCode)
        }
        DiaApi.testAccessUrl(url, reqTask)
    }

    /**
     * Must be set through initialize before any other method; every callback here reads it and
     * would throw if it were unset.
     */
    lateinit var listener: IConEntry
}
