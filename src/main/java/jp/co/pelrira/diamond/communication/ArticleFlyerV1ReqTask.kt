/*
 * Turns a byte-array response into text: it decodes the bytes as UTF-8, logs them and forwards
 * them with the unchanged status code.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getArticleFlyerV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ArticleFlyerV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // Bytes that are not valid UTF-8 become replacement characters rather than failing, and an
        // empty body decodes to an empty string.
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
