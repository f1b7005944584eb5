/*
 * Converts the raw response into text for responseCb: the bytes are decoded as UTF-8, written to
 * the info log, then forwarded with the status code.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * IdPユーザー登録API（共通）(TASK)
 * @property responseCb IdPユーザー登録API（共通）のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostIdpUserV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * IdPユーザー登録API（共通）
     * @param statusCode ステータスコード
     * @param responseData IdPユーザー登録APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        // The full body goes to the log, whatever its size or status.
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }
}
