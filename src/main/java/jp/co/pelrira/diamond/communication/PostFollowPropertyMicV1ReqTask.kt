/*
 * Wraps responseCb so that a raw status and bytes arrive there as a logged UTF-8 string, with no
 * parsing or status handling.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログフォローAPI（共通）
 * @property responseCb フォローAPIレスポンスのコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostFollowPropertyMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログフォローAPI（共通）
     * @param statusCode ステータスコード
     * @param responseData フォローAPIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // Called after logging, so the body appears in the log even if the callback throws.
        responseCb(statusCode, responseBody)
    }
}
