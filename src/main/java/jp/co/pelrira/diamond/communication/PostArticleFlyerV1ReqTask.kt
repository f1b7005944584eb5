/*
 * Turns a byte-level response handler into a text one: invoke decodes the body and passes it, with
 * the status code unchanged, to responseCb.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 記事作成API（TASK）
 * @property responseCb 記事作成のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostArticleFlyerV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 記事作成API
     * @param statusCode ステータスコード
     * @param responseData 記事作成APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Decoding comes first because both the log line and the callback use the text. Malformed
        // bytes become replacement characters.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }

}
