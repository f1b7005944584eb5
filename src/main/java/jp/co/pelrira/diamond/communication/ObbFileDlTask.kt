/*
 * Forwards a string response and its status code straight to the stored callback, with no decoding
 * or logging, so it only adapts one function type to another of the same shape.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode

/**
 * getObbFile のダウンロードタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class ObbFileDlTask(private val responseCb: (statusCode: StatusCode, response: String) -> Unit) :
    (StatusCode, String) -> Unit {

    /**
     * 受け取ったレスポンスをそのままコールバックへ渡す
     */
    override fun invoke(statusCode: StatusCode, response: String) {
        responseCb.invoke(statusCode, response)
    }
}
