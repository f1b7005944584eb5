/*
 * Converts the byte response to a UTF-8 string, logs it and forwards it to the stored callback
 * together with the same status code.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getInfoMicV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class InfoMicV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // Any invalid byte sequence is decoded into replacement characters, so this step never
        // throws on malformed data.
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
