/*
 * An instance is itself a (status, bytes) function, so it can be passed as the response handler.
 * It gives responseCb the body as a logged UTF-8 string.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 誘導経路情報取得API（共通）（TASK）
 * @property responseCb 誘導経路情報取得のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class RouteHistoryMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 誘導経路情報取得API（共通）
     * @param statusCode ステータスコード
     * @param responseData 誘導経路情報取得APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // There is no status check, so responseCb gets every response.
        responseCb(statusCode, responseBody)
    }

}
