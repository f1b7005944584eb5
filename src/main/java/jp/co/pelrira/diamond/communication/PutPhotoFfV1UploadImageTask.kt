/*
 * Chains two requests for an Ff photo. An instance is handed to the image upload as its response
 * listener, and only when that upload returns OK does it PUT a JSON body with appVer, userUuid and
 * time to url.second. responseCb then gets the final status and an image uuid taken from
 * url.first.
 */
package jp.co.pelrira.diamond.communication

import java.io.File

import jp.co.pelrira.diamond.util.Logger

/**
 * Ff写真の画像アップロードタスク.
 *
 * 画像アップロード後、APIを実行します。
 *
 * @property appVer アプリバージョン
 * @property userUuid ユーザーのuuid
 * @property time 時間
 * @property responseCb レスポンス時のコールバック
 * @property url 画像ファイルパスとJSON送信先URLの組
 */
class PutPhotoFfV1UploadImageTask(
    private val appVer: String,
    private val userUuid: String,
    private val time: Long,
    private val responseCb: (result: HttpDefine.StatusCode, imgUuid: String) -> Unit,
    private val url: Pair<String, String>
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    override fun invoke(jpgUpStatusCode: HttpDefine.StatusCode, jpgUpResponseData: ByteArray) {
        if (jpgUpStatusCode == HttpDefine.StatusCode.OK) {
            /**
             * 写真アップロード実行
             */
            val body = """
                    {
                        "app_ver":"$appVer",
                        "user_uuid":"$userUuid",
                        "time":$time
                    }
                    """
            Logger.info("request body -> $body")
            // Uses DiaApi.ffHeader, whereas PutPhotoV1UploadImageTask uses DiaApi.header. The
            // PUT's response body is ignored, and the uuid reported is the last path segment of
            // url.first, so "/cache/ab12.jpg" gives "ab12.jpg".
            HttpRequestTask(
                HttpDefine.Method.PUT,
                DiaApi.ffHeader,
                timeoutInterval = 60000,
                reqContentType = HttpDefine.ContentType.JSON,
                reqBody = body,
                responseListener = { statusCode: HttpDefine.StatusCode, _: ByteArray ->
                    // レスポンス時のコールバック
                    val uuid = File(url.first).name ?: ""
                    responseCb(statusCode, uuid)
                }
            ).execute(url.second)
        } else {
            // 写真アップロード結果をコールバック.
            String(jpgUpResponseData).let {
                // On any non-OK upload status the JSON request is never sent, and responseCb's
                // imgUuid argument gets the upload response body text instead of a file name.
                Logger.info(it)
                responseCb(
                    jpgUpStatusCode,
                    it
                )
            }
        }
    }
}
