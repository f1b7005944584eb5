/*
 * Response handler that decodes the body as UTF-8, logs it and calls responseCb once per invoke
 * with that text and the status.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログ詳細取得API（通常）
 * @property responseCb マイクログ詳細取得APIレスポンスのコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostInfoMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    /**
     * マイクログ詳細取得API（通常）
     * @param statusCode ステータスコード
     * @param responseData マイクログ詳細取得APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Invalid UTF-8 sequences are replaced rather than rejected, so decoding does not throw
        // here.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }
}
