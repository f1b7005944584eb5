/*
 * Decodes a response body as UTF-8, logs it, then hands the status code and text to responseCb,
 * all on the thread that calls invoke.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 共有ユーザー作成API（共通）(TASK)
 * @property responseCb 共有ユーザー作成APIレスポンスのコールバック
 */
internal class PostCmemMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 共有ユーザー作成API（共通）
     * @param statusCode ステータスコード
     * @param responseData 共有ユーザー作成APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // An empty body yields an empty string, which still reaches the callback.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        responseCb(statusCode, responseBody)
    }

}
