/*
 * Serves as the (StatusCode, ByteArray) response listener for the point information update
 * request: it decodes the body as UTF-8, logs it and hands it to responseCb along with the
 * unchanged status.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger

/**
 * ポイント情報更新リクエストタスク.
 *
 * @property responseCb レスポンス時のコールバック
 */
class PutPointMyselfUserV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseData: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        String(responseData).let {
            Logger.info("response body -> $it")
            responseCb.invoke(statusCode, it)
        }
    }
}
