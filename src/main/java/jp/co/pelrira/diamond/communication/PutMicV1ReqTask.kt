/*
 * Acts as the (StatusCode, ByteArray) response listener for the MIC update request: it decodes the
 * body as UTF-8, logs it and passes the status and text unchanged to responseCb.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger

/**
 * MICデータ更新リクエストタスク.
 *
 * @property responseCb レスポンス時のコールバック
 */
class PutMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseData: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        String(responseData).let {
            Logger.info("response body -> $it")
            responseCb.invoke(statusCode, it)
        }
    }
}
