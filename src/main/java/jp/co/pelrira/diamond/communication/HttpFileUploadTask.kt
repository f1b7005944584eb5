/*
 * Uploads an image file as a JPEG request body and keeps the response bytes for a listener.
 * doInBackground decodes the bitmap at filePath and recompresses it at quality 100 into memory. It
 * then opens the HTTPS connection with the caller's headers plus a JPEG Content-Type and writes
 * those bytes. On an OK status the whole response body is read into mBytAryResponse; any other
 * status leaves it empty. onPostExecute hands the status and those bytes to the listener unless
 * the task was cancelled.
 */
package jp.co.pelrira.diamond.communication

import android.annotation.SuppressLint
import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Locale
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.Logger
import javax.net.ssl.HttpsURLConnection

/**
 * The model object of file upload task.
 *
 * @property method Http Method
 * @property headers Http Headers
 * @property timeoutInterval Http Timeout interval(msec)
 * @property filePath upload image file path.
 * @property responseListener Http Response listener
 */
@SuppressLint("StaticFieldLeak")
class HttpFileUploadTask internal constructor(
    private val method: HttpDefine.Method,
    private val headers: Map<String, String>,
    private val timeoutInterval: Int,
    private val filePath: String,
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
        // The URL is parsed outside the try, so a malformed URL is not mapped to
        // INTERNAL_CLIENT_ERROR.
        val url = URL(params[0])

        Logger.info("Http request -> $url")

        try {
            val urlConnection: HttpsURLConnection = url.openConnection() as HttpsURLConnection

            // If the file cannot be decoded, the bitmap is null, nothing is compressed, and a
            // zero-length body is sent.
            val bitmap = BitmapIO.getBitmapFromFilePath(filePath)
            val readBuffer = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, readBuffer)

            urlConnection.apply {
                requestMethod = method.raw
                doOutput = true
                doInput = true
                useCaches = false
                connectTimeout = timeoutInterval
                readTimeout = timeoutInterval
                // Redirects are not followed, so a redirect response comes back as its own status.
                instanceFollowRedirects = false
                addRequestProperty("Accept-Language", Locale.getDefault().toString())

                headers.forEach {
                    addRequestProperty(it.key, it.value)
                }

                // The header is added after the caller's headers, so a Content-Type passed in
                // headers gains a second value rather than being replaced.
                addRequestProperty("Content-Type", HttpDefine.ContentType.IMG_JPEG.raw)

                connect()

                // Write output stream.
                try {
                    // use closes the buffered stream, and with it the connection's output stream,
                    // before responseCode is read.
                    BufferedOutputStream(outputStream).use { stream ->
                        stream.write(readBuffer.toByteArray())
                        stream.flush()
                    }
                } catch (e: IOException) {
                    Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
                    // A failed write ends the task here with INTERNAL_CLIENT_ERROR, and the
                    // response is never read.
                    return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
                }
            }

            val statusCode = HttpDefine.StatusCode.fromRaw(urlConnection.responseCode)

            Logger.info("Http response [${urlConnection.responseCode}]")

            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    // Get iput stream.
                    val inputStream: InputStream = urlConnection.inputStream
                    // The entire body is read into memory so that onPostExecute can pass it on.
                    mBytAryResponse = inputStream.readBytes()
                }
                else -> {
                    // Nothing.
                }
            }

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
        // On any non-OK result the listener gets the initial empty array.
        if (!isCancelled) {
            responseListener(result, mBytAryResponse)
        }
        super.onPostExecute(result)
    }
}
