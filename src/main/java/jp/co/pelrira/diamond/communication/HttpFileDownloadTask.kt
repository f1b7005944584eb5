/*
 * Downloads a resource over HTTPS into a local file and reports the outcome to a listener.
 * doInBackground sets up the connection from the constructor values. On an OK status it streams
 * the body into filePath in chunks of at most MAX_BUFFER_SIZE bytes; any other status is returned
 * as it is, and the file is not touched. A read or write failure deletes the partial file and
 * turns the result into INTERNAL_CLIENT_ERROR, as does any exception raised while connecting.
 * onPostExecute then passes the status and the same filePath to the listener unless the task was
 * cancelled.
 */
package jp.co.pelrira.diamond.communication

import android.annotation.SuppressLint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Locale
import jp.co.pelrira.diamond.util.Logger
import javax.net.ssl.HttpsURLConnection

/**
 * The model object of file download task.
 *
 * @property method Http Method
 * @property headers Http Headers
 * @property timeoutInterval Http Timeout interval(msec)
 * @property filePath save file path.
 * @property responseListener Http Response listener
 */
@SuppressLint("StaticFieldLeak")
class HttpFileDownloadTask internal constructor(
    private val method: HttpDefine.Method,
    private val headers: Map<String, String>,
    private val timeoutInterval: Int,
    private val filePath: String,
    private val responseListener: (statusCode: HttpDefine.StatusCode, filePath: String) -> Unit
) : HttpBaseRequestTask() {
    /**
     * progress state.
     */
    private companion object {
        const val DOWNLOADING = 0
        const val COMPLETE = 1
        /**
         * Upper bound on each read, 10 * 1024 = 10240 bytes.
         */
        const val MAX_BUFFER_SIZE = 10 * 1024
    }

    /**
     * File download state.
     */
    private var status: Int = DOWNLOADING

    /**
     * Task is performed in sub thread.
     *
     * @param params URL String
     *
     * @return StatusCode
     */
    override fun doInBackground(vararg params: String): HttpDefine.StatusCode {
        // The URL is parsed outside the try, so a malformed URL propagates out of the task instead
        // of becoming INTERNAL_CLIENT_ERROR.
        val url = URL(params[0])

        Logger.info("Http request -> [${method.raw}] $url")

        var isError = false

        try {
            // A non-HTTPS URL fails this cast, and the exception is caught below as
            // INTERNAL_CLIENT_ERROR.
            val urlConnection: HttpsURLConnection = url.openConnection() as HttpsURLConnection
            urlConnection.apply {
                requestMethod = method.raw
                // Only non-GET methods open the connection for writing, although no request body
                // is written here.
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

                connect()
            }

            val statusCode = HttpDefine.StatusCode.fromRaw(urlConnection.responseCode)

            Logger.info("Http response [${urlConnection.responseCode}]")

            when (statusCode) {
                HttpDefine.StatusCode.OK -> {
                    // Get iput stream.
                    val inputStream: InputStream? = urlConnection.inputStream
                    // Content-Length is -1 when the server does not send it; the buffer sizing in
                    // the loop handles that case.
                    val fileSize = urlConnection.contentLength

                    Logger.info("file size -> $fileSize")

                    val file = File(filePath)
                    var outputStream: FileOutputStream? = null

                    try {
                        outputStream = FileOutputStream(file)

                        var readSize = 0

                        while (status == DOWNLOADING) {
                            // Example: with fileSize 25000 and 20480 bytes already read, need is
                            // 4520, so the last read asks for exactly 4520 bytes; with fileSize
                            // -1, need is negative and every read uses a 10240-byte buffer.
                            val need = fileSize - readSize
                            // Unknown or already reached size: read a full buffer until end of stream.
                            val buff = if (need > MAX_BUFFER_SIZE || need <= 0) ByteArray(MAX_BUFFER_SIZE) else ByteArray(need)

                            val r = inputStream!!.read(buff)

                            // End of stream is the normal way out of the loop, because status only
                            // changes after the loop.
                            if (r == -1) {
                                break
                            }

                            outputStream.write(buff, 0, r)
                            readSize += r
                        }
                    } catch (e: IOException) {
                        // A broken transfer would leave a truncated file, so the file is removed;
                        // the error is reported after the connection is closed.
                        isError = true
                        if (file.exists()) {
                            file.delete()
                        }
                        e.printStackTrace()
                    } finally {
                        // The stream is closed on both paths; it is null here only if the file
                        // could not be opened.
                        outputStream?.close()
                    }

                    // Set once the copy attempt ends, whether or not it succeeded; isError carries
                    // the outcome.
                    if (status == DOWNLOADING) {
                        status = COMPLETE
                    }
                }
                else -> {
                    // Nothing.
                }
            }

            urlConnection.disconnect()

            if (isError) {
                Logger.info("obb download NG!!")
                return HttpDefine.StatusCode.INTERNAL_CLIENT_ERROR
            } else {
                Logger.info("obb download OK!!")
            }

            // A non-OK status reaches the listener unchanged, with no file written.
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
        // The listener receives filePath even for an error result, so it must check the status
        // before using the file.
        if (!isCancelled) {
            responseListener(result, filePath)
        }
        super.onPostExecute(result)
    }
}
