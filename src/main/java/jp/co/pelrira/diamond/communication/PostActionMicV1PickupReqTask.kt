package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログアクションAPI pickup（共通）
 * @property responseCb マイクログアクションAPI pickup のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostActionMicV1PickupReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログアクションAPI pickup（共通）
     * @param statusCode ステータスコード
     * @param responseData マイクログアクションAPI pickup レスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Malformed UTF-8 becomes U+FFFD rather than an exception. An empty array becomes "".
        val responseBody = String(responseData, Charsets.UTF_8)
        // Logging comes first, so the body appears in the log even if the callback fails.
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }
}
