/*
 * An instance is itself a function of status code and bytes, so it can serve as a response
 * handler. It converts the body to text before calling responseCb.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * アカウント作成API(共通)(TASK)
 * @property responseCb アカウント作成のコールバック
 */
internal class PostAuthUserV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * アカウント作成API(共通)
     * @param statusCode ステータスコード
     * @param responseData アカウント作成APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // Error statuses are not filtered here; the callback decides what to do with them.
        responseCb(statusCode, responseBody)
    }
}
