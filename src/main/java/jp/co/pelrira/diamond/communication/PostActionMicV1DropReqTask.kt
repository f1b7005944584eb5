package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログアクションAPI drop（共通）
 * @property responseCb マイクログアクションAPI drop のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostActionMicV1DropReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログアクションAPI drop（共通）
     * @param statusCode ステータスコード
     * @param responseData マイクログアクションAPI drop レスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Invalid byte sequences decode to U+FFFD, never throwing. Empty data yields an empty
        // string.
        val responseBody = String(responseData, Charsets.UTF_8)
        // The body is logged before the callback, so it is recorded even if the callback throws.
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }
}
