/*
 * Turns an HTTP response into a boolean callback: true only for an OK status, and the body is
 * ignored.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.communication.HttpDefine

class AsyncTestAccessAdUrlReqTask(val cb: (result: Boolean) -> Unit) : (HttpDefine.StatusCode, ByteArray) -> Unit {
  override fun invoke(statusCode: HttpDefine.StatusCode, body: ByteArray) {
    cb(HttpDefine.StatusCode.OK == statusCode)
  }
}
