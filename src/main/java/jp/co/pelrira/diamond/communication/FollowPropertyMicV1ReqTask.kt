/*
 * Decodes the response bytes as UTF-8, writes the text to the log and passes it, with the status
 * code as received, to the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getFollowPropertyMicV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class FollowPropertyMicV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        // This runs for every status code, so the callback must tell success from error itself.
        responseCb.invoke(statusCode, result)
    }
}
