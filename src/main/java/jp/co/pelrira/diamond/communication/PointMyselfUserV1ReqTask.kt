/*
 * Turns the raw response bytes into UTF-8 text, logs that text and passes it with the status code
 * as received to the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getPointMyselfUserV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class PointMyselfUserV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // Decoding runs for any status code; invalid byte sequences become replacement characters
        // rather than errors.
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
