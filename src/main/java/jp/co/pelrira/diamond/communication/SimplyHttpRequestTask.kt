/*
 * Sends one HTTPS request with the given method to the URL passed as the first parameter and reads
 * the body only when the status maps to OK. The status and the bytes then go to responseListener
 * unless the task was cancelled. Any exception becomes INTERNAL_CLIENT_ERROR with an empty body.
 */
package jp.co.pelrira.diamond.communication

import java.net.URL
import javax.net.ssl.HttpsURLConnection
import jp.co.pelrira.diamond.util.Logger

class SimplyHttpRequestTask(
    private val method: HttpDefine.Method,
    private val responseListener: (statusCode: HttpDefine.StatusCode, bytes: ByteArray) -> Unit,
) : HttpBaseRequestTask() {
    /**
     * Stays empty for non-OK statuses and failures, so the listener always gets a non-null array.
     */
    private var mBytAryResponse: ByteArray = byteArrayOf()

    override fun doInBackground(vararg params: String?): HttpDefine.StatusCode {
        var statusCode: HttpDefine.StatusCode
        try {
            // A missing first parameter, or a plain http URL failing the HttpsURLConnection cast,
            // throws and is reported as INTERNAL_CLIENT_ERROR.
            val url = URL(params[0])
            Logger.info("Http request -> [${this.method.raw}] $url")

            // Get connection
            val con = url.openConnection() as HttpsURLConnection
            con.requestMethod = this.method.raw
            con.connect()
            statusCode = HttpDefine.StatusCode.fromRaw(con.responseCode)
            Logger.info("Http response [${con.responseCode}]")
            if (statusCode == HttpDefine.StatusCode.OK) {
                // use closes the stream even if reading fails.
                con.inputStream.use {
                    mBytAryResponse = it.readBytes()
                }
            }
            con.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
            statusCode = HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
            Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
        }

        return statusCode
    }

    override fun onPostExecute(result: HttpDefine.StatusCode) {
        // A cancelled task never calls the listener.
        if (!isCancelled) {
            this.responseListener(result, mBytAryResponse)
        }
        super.onPostExecute(result)
    }
}
