/*
 * Holds only the callback. Each invoke decodes the response bytes as UTF-8, logs the text and
 * passes it with the status code to responseCb.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 記事予約API
 * @property responseCb 記事予約のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostScheduleArticleFlyerV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 記事予約API
     * @param statusCode ステータスコード
     * @param responseData 記事予約APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Decoding comes before logging and the callback, because both need the text form.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }

}
