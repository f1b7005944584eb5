/*
 * Chains two requests for a photo. An instance is handed to the image upload as its response
 * listener, and only after that upload returns OK does it PUT a JSON body with appVer, userUuid,
 * lat, lon and time to url.second. responseCb then gets the final result and an image uuid taken
 * from url.first.
 */
package jp.co.pelrira.diamond.communication

import java.io.File

import jp.co.pelrira.diamond.util.Logger

/**
 * 写真の画像アップロードタスク.
 *
 * 画像アップロード後、APIを実行します。
 *
 * @property appVer アプリバージョン
 * @property userUuid ユーザーのuuid
 * @property lat 緯度
 * @property lon 経度
 * @property time 時間
 * @property responseCb レスポンス時のコールバック
 * @property url 画像ファイルパスとJSON送信先URLの組
 */
class PutPhotoV1UploadImageTask(
    private val appVer: String,
    private val userUuid: String,
    private val lat: Double,
    private val lon: Double,
    private val time: Long,
    private val responseCb: (result: HttpDefine.StatusCode, imgUuid: String) -> Unit,
    private val url: Pair<String, String>
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    override fun invoke(jpgUpStatusCode: HttpDefine.StatusCode, jpgUpResponseData: ByteArray) {
        // The body is built with string templates: app_ver and user_uuid are quoted, while lat,
        // lon and time go in as bare numbers through toString, so a lat of 35.0 is written as
        // 35.0.
        if (jpgUpStatusCode == HttpDefine.StatusCode.OK) {
            /**
             * 写真アップロード実行
             */
            val body = """
                    {
                        "app_ver":"$appVer",
                        "user_uuid":"$userUuid",
                        "lat":$lat,
                        "lon":$lon,
                        "time":$time
                    }
                    """
            Logger.info("request body -> $body")
            // Sent with DiaApi.header. The PUT's response body is discarded, and the uuid reported
            // is the file name of url.first, so "/cache/ab12.jpg" gives "ab12.jpg".
            HttpRequestTask(
                HttpDefine.Method.PUT,
                DiaApi.header,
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
                // A failed upload skips the JSON request, and imgUuid then carries the upload
                // response text instead.
                Logger.info(it)
                responseCb(
                    jpgUpStatusCode,
                    it
                )
            }
        }
    }
}
