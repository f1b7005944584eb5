/*
 * Decodes each response body as UTF-8 text, logs it and hands it with the unchanged status code to
 * the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getListMicV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ListMicV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // An empty byte array gives an empty string, and bad UTF-8 becomes replacement characters
        // instead of an exception.
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
