/*
 * Uploads a Bitmap as a JPEG request body over an HttpsURLConnection and passes the resulting
 * status and any response bytes to a callback. doInBackground takes the target URL as its first
 * argument, configures the connection, writes the body and reads the reply. Its result and
 * mBytAryResponse then go to onPostExecute, which calls responseListener. Any exception ends as
 * INTERNAL_CLIENT_ERROR rather than escaping.
 */
package jp.co.pelrira.diamond.communication

import android.graphics.Bitmap

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import jp.co.pelrira.diamond.util.Logger

import kotlin.io.readBytes

class HttpBmpUploadTask(
    private val method: HttpDefine.Method,
    private val headers: Map<String, String>,
    private val timeoutInterval: Int,
    private val bmp: Bitmap,
    private val responseListener: (HttpDefine.StatusCode, ByteArray) -> Unit
) : HttpBaseRequestTask() {

    /**
     * Stays empty unless the server answers 200. It is written in doInBackground and read in
     * onPostExecute.
     */
    private var mBytAryResponse: ByteArray = byteArrayOf()

    @Suppress("DEPRECATION")
    override fun doInBackground(vararg params: String): HttpDefine.StatusCode {
        try {
            val url = URL(params[0])

            Logger.info("Http request -> $url")

            // The cast needs an https URL; any other connection type throws, and the outer catch
            // turns that into INTERNAL_CLIENT_ERROR.
            val con = (url.openConnection() as HttpsURLConnection).apply {
                requestMethod = method.raw

                doOutput = true
                doInput = true
                useCaches = false

                // Both timeouts share one value, in milliseconds as HttpURLConnection defines
                // them.
                connectTimeout = timeoutInterval
                readTimeout = timeoutInterval
                // Redirects are not followed, so a 3xx reply reaches fromRaw, which has no 3xx
                // entries and returns INTERNAL_CLIENT_ERROR.
                instanceFollowRedirects = false

                addRequestProperty("Accept-Language", Locale.getDefault().toString())
            }

            // ヘッダの設定
            headers.forEach { (key, value) ->
                con.addRequestProperty(key, value)
            }

            val byteArrayOutputStream = ByteArrayOutputStream()
            // The whole image is compressed at quality 100 into memory before the connection
            // opens.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)

            con.addRequestProperty("Content-Type", HttpDefine.ContentType.IMG_JPEG.raw)

            con.connect()

            // bodyの書き込み
            try {
                BufferedOutputStream(con.outputStream).use {
                    it.write(byteArrayOutputStream.toByteArray())
                    it.flush()
                }
            } catch (e: IOException) {
                Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
                return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
            }

            val statusCode = HttpDefine.StatusCode.fromRaw(con.responseCode)

            // ステータスコードにあったbodyの受信
            Logger.info("Http response [${con.responseCode}]")
            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    // Only a 200 reply reads the body; 201 and error replies leave the empty
                    // array.
                    mBytAryResponse = con.inputStream.readBytes()
                }
                else -> { }
            }

            return statusCode
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
            return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
        }
    }

    override fun onPostExecute(result: HttpDefine.StatusCode) {
        // When the task is cancelled, the listener is never called.
        if (!isCancelled) {
            responseListener(result, mBytAryResponse)
        }

        super.onPostExecute(result)
    }
}
