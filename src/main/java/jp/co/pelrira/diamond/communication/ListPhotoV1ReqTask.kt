/*
 * Turns the raw response bytes into a UTF-8 string, logs that string and forwards it, along with
 * the original status code, to the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getListPhotoV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ListPhotoV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        // The status code is forwarded as is, so the callback must check it.
        responseCb.invoke(statusCode, result)
    }
}
