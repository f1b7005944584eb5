/*
 * Stateless apart from the callback, this handler decodes the response body, logs it and forwards
 * the text and status to responseCb on every invoke.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 予約済み記事取得API
 * @property responseCb 予約済み記事取得のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class ScheduleArticleFlyerV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 予約済み記事取得API
     * @param statusCode ステータスコード
     * @param responseData 予約済み記事取得APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Malformed byte sequences turn into replacement characters instead of causing a failure.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }

}
