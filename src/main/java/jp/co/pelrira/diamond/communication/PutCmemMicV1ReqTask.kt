/*
 * Decodes the response body as UTF-8 text, logs it and forwards it with the status code to
 * responseCb; nothing is parsed or checked.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログ更新API(通常)
 * @property responseCb マイクログ更新APIレスポンスのコールバック
 */
internal class PutCmemMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログ更新API(通常)
     * @param statusCode ステータスコード
     * @param responseData マイクログ更新APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // A body of zero bytes decodes to an empty string and is still forwarded.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }
}
