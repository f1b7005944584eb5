/*
 * Converts a byte-array response into UTF-8 text, logs it and forwards it with the same status
 * code to the stored callback.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getMicairDataV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class MicairDataV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // Malformed UTF-8 input becomes replacement characters and an empty array becomes an empty
        // string, so this never fails on content.
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        responseCb.invoke(statusCode, result)
    }
}
