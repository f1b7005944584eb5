/*
 * Bridges a handler that takes status and bytes to responseCb, which takes status and text,
 * logging the decoded body in between.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 記事更新API（TASK）
 * @property responseCb 記事更新のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PutArticleFlyerV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 記事更新API
     * @param statusCode ステータスコード
     * @param responseData 記事更新APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // The callback runs synchronously inside invoke on the caller's thread, so invoke returns
        // only after the callback does.
        responseCb(statusCode, responseBody)
    }

}
