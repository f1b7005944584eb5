package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログアクションAPI set_dest（共通）
 * @property responseCb マイクログアクションAPI set_dest のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostActionMicV1SetDestReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログアクションAPI set_dest（共通）
     * @param statusCode ステータスコード
     * @param responseData マイクログアクションAPI set_dest レスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Invalid UTF-8 is replaced by U+FFFD, so this never throws. Empty data gives an empty
        // string.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // The status code is forwarded as is. The callback runs for error statuses too.
        responseCb(statusCode, responseBody)
    }
}
