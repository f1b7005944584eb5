/*
 * Response listener that passes the numeric status from statusCode.raw and the UTF-8 decoded body
 * to cb, without logging.
 */
package jp.co.pelrira.diamond.communication

class TestApiReqTask(
    private val cb: (code: Int, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        cb(statusCode.raw, String(responseData))
    }
}
