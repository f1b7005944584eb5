/*
 * Decodes the response body as UTF-8, logs it, then passes the text with the status code it
 * received to the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getInfoUserV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class InfoUserV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        // Logging comes before forwarding, so the body is recorded even if the callback fails.
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
