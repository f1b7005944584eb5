/*
 * Turns each raw response into text: the bytes are decoded as UTF-8, logged at info level and
 * passed with the status code to responseCb.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * V1ルート取得API(共通) (TASK)
 * @property responseCb ルート取得のコールバック
 */
internal class RouteV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * V1ルート取得API(共通)
     * @param statusCode ステータスコード
     * @param responseData ルート情報取得APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // Any exception from the callback propagates out of invoke.
        responseCb(statusCode, responseBody)
    }
}
