/*
 * Sends an HTTPS request with an optional text body and collects the response bytes for a
 * listener. doInBackground applies the method, the timeouts, the default locale (Locale.toString
 * form, such as en_US) and the caller's headers. It adds a Content-Type unless the type is EMPTY,
 * then writes reqBody when it is not empty. On an OK status the full response is read into
 * mBytAryResponse; other statuses leave it empty and are returned as they are. Exceptions become
 * INTERNAL_CLIENT_ERROR. onPostExecute passes the status and bytes to the listener unless the task
 * was cancelled.
 */
package jp.co.pelrira.diamond.communication

import android.annotation.SuppressLint
import java.io.IOException
import java.net.URL
import java.util.Locale
import jp.co.pelrira.diamond.util.Logger
import javax.net.ssl.HttpsURLConnection

/**
 * The model object of http request task.
 *
 * @property method Http Method
 * @property headers Http Headers
 * @property timeoutInterval Http Timeout interval(msec)
 * @property reqContentType set to "Content-Type" of header.
 * @property reqBody set request body.
 * @property responseListener Http Response listener
 */
@SuppressLint("StaticFieldLeak")
class HttpRequestTask internal constructor(
    private val method: HttpDefine.Method,
    private val headers: Map<String, String>,
    private val timeoutInterval: Int,
    private val reqContentType: HttpDefine.ContentType,
    private val reqBody: String,
    private val responseListener: (statusCode: HttpDefine.StatusCode, byteArray: ByteArray) -> Unit
) : HttpBaseRequestTask() {

    /**
     * Http response byte array.
     */
    private var mBytAryResponse = byteArrayOf()

    /**
     * Task is performed in sub thread.
     *
     * @param params URL String
     *
     * @return StatusCode
     */
    override fun doInBackground(vararg params: String): HttpDefine.StatusCode {
        // The URL is parsed outside the try, so a malformed URL is not turned into
        // INTERNAL_CLIENT_ERROR.
        val url = URL(params[0])

        Logger.info("Http request -> [${method.raw}] $url")

        try {
            val urlConnection: HttpsURLConnection = url.openConnection() as HttpsURLConnection

            urlConnection.apply {
                requestMethod = method.raw
                // For GET the connection is not opened for writing, so reqBody is only written for
                // the other methods.
                doOutput = (method != HttpDefine.Method.GET)
                doInput = true
                useCaches = false
                connectTimeout = timeoutInterval
                readTimeout = timeoutInterval
                instanceFollowRedirects = true
                addRequestProperty("Accept-Language", Locale.getDefault().toString())

                headers.forEach {
                    addRequestProperty(it.key, it.value)
                }

                // EMPTY means no Content-Type header is sent at all.
                if (reqContentType != HttpDefine.ContentType.EMPTY) {
                    addRequestProperty("Content-Type", reqContentType.raw)
                }

                if (reqBody.isNotEmpty()) {
                    try {
                        // Getting outputStream already opens the connection, so connect() below
                        // adds nothing when a body is sent; bufferedWriter encodes as UTF-8, and
                        // use closes the stream after writing.
                        outputStream.bufferedWriter().use { writer ->
                            writer.write(reqBody)
                        }
                    } catch (e: IOException) {
                        Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
                        return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
                    }
                }

                connect()
            }

            val statusCode = HttpDefine.StatusCode.fromRaw(urlConnection.responseCode)

            Logger.info("Http response [${urlConnection.responseCode}]")

            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    // use closes the response stream once it has been read fully.
                    urlConnection.inputStream.use { inputStream ->
                        mBytAryResponse = inputStream.readBytes()
                    }
                }
                else -> {
                    // Nothing.
                }
            }

            // Reached for every returned status, after any response bytes have been read.
            urlConnection.disconnect()

            return statusCode
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.err(e.localizedMessage ?: "Http Exception -> unknown")

            return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
        }
    }

    /**
     * Process after the task is performed.
     *
     * @param result StatusCode
     */
    override fun onPostExecute(result: HttpDefine.StatusCode) {
        // Cancellation suppresses only the callback; the base onPostExecute still runs.
        if (!isCancelled) {
            responseListener(result, mBytAryResponse)
        }
        super.onPostExecute(result)
    }
}
