/*
 * Decodes a raw response body as UTF-8, logs the text, then hands it with the untouched status
 * code to the stored callback. No status check is made, so error bodies take the same path.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getAndroidDefinitionsProductIapV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class AndroidDefinitionsProductIapV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        // The callback is reached only after logging, so the body is recorded even if the callback
        // throws.
        responseCb.invoke(statusCode, result)
    }
}
