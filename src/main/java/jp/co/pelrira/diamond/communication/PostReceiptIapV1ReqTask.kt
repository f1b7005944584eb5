/*
 * Receives the status and raw body of a response, turns the body into a string and forwards both
 * to responseCb after logging.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 購入情報通知API（共通）TASK
 * @property responseCb 購入情報通知API（共通）のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostReceiptIapV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 購入情報通知API（共通）
     * @param statusCode ステータスコード
     * @param responseData 購入情報通知APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // The status code is passed on as received; success and failure share this path.
        responseCb(statusCode, responseBody)
    }

}
