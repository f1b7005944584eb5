/*
 * Decodes the response body as UTF-8, logs the resulting text and passes it with the status code,
 * unchanged, to the stored callback. No status filtering happens here.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * getListScheduleArticleFlyerV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ListScheduleArticleFlyerV1ReqTask(private val responseCb: (statusCode: StatusCode, stringData: String) -> Unit) :
    (StatusCode, ByteArray) -> Unit {
    /**
     * レスポンスデータをUTF-8文字列に変換してログ出力し、コールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        val result = responseData.toString(Charsets.UTF_8)
        Logger.info("response body -> $result")

        // Because logging runs first, the body is written out even if the callback throws, and
        // error bodies arrive here just like success bodies.
        responseCb.invoke(statusCode, result)
    }
}
