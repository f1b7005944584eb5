/*
 * Adapts a byte-array response handler into a string handler by decoding the body as UTF-8,
 * logging it and forwarding it with the status code.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getListArticleFlyerV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ListArticleFlyerV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        // No status check is made here, so error bodies reach the callback the same way as success
        // bodies.
        responseCb.invoke(statusCode, result)
    }
}
