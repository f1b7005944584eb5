/*
 * Writes log lines both to Logcat and to a dated file in the app's external files directory. A
 * single Logger held in the companion owns the open stream. Until getInstance(context) has run,
 * the static helpers reach Logcat only, and the byte-array and trace variants write nothing at
 * all. String messages gain a timestamp prefix, byte messages do not, and every entry ends with
 * CRLF.
 */
package jp.co.pelrira.diamond.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Logger(private val context: Context) {
    private var mOut: FileOutputStream? = null
    private var mFile: File? = null

    companion object {
        private var instance: Logger? = null
        private val CRLF = "\r\n".toByteArray()

        /**
         * The first context passed is kept for the life of the singleton, and later contexts are
         * ignored.
         */
        fun getInstance(context: Context): Logger {
            if (this.instance == null) {
                this.instance = Logger(context)
                this.instance!!.initialize()
            }
            return this.instance!!
        }

        fun getInstance(): Logger? = instance

        fun debug(msg: String) {
            // Frame 3 of the current stack is used as the calling site, so an extra wrapper call
            // between caller and this method would shift the tag. The tag is joined to the message
            // with no separator.
            val logId = "[debug] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            Log.d(logId, msg)
            getInstance()?.output(logId + msg)
        }

        fun debug(msg: ByteArray) {
            val logId = "[debug] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            // Byte messages skip Logcat and the timestamp, and go straight to the file with only
            // the tag prefixed.
            getInstance()?.output(logId.toByteArray(Charset.defaultCharset()) + msg)
        }

        fun info(msg: String) {
            val logId = "[info] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            Log.d(logId, msg)
            getInstance()?.output(logId + msg)
        }

        fun info(msg: ByteArray) {
            val logId = "[info] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            getInstance()?.output(logId.toByteArray(Charset.defaultCharset()) + msg)
        }

        /**
         * Writes raw bytes with no tag or timestamp. With isMany set, the bytes are written in
         * flushed chunks.
         */
        fun trace(msg: ByteArray, isMany: Boolean = false) {
            if( isMany ) {
                getInstance()?.outputInChunks(msg)
            }else{
                getInstance()?.output(msg)
            }
        }

        fun err(msg: String) {
            val logId = "[error] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            Log.d(logId, msg)
            getInstance()?.output(logId + msg)
        }

        fun err(msg: ByteArray) {
            val logId = "[error] ${Thread.currentThread().stackTrace[3].fileName}:${Thread.currentThread().stackTrace[3].lineNumber}"
            getInstance()?.output(logId.toByteArray(Charset.defaultCharset()) + msg)
        }

        /**
         * Produces stamps with milliseconds and a numeric zone offset such as +0900.
         */
        private val FMT_CREATE_DATE = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())

    }

    fun initialize() {
        // The file name carries the eight-digit current date. FileOutputStream without append
        // truncates a log already created on the same day.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val date = Calendar.getInstance()
        val logFileName = String.format("mic_dia_%s.log", simpleDateFormat.format(date.getTime()))
        this.mFile = File(this.context.getExternalFilesDir(null), logFileName)
        mOut = FileOutputStream(this.mFile)
        this.output("------------ started ------------")
    }

    fun output(data: String) {
        val formattedDate = FMT_CREATE_DATE.format(Date())
        // Each line reads as the bracketed timestamp, one space, then the text.
        val buff = "[${formattedDate}] ${data}".toByteArray()
        this.output(buff)
    }

    private fun output(data: ByteArray) {
        if( this.mOut != null ) {
            // Data and CRLF are copied into one buffer so the line goes out in a single write.
            // Write errors are printed, not rethrown.
            val buff = ByteArray(data.size + CRLF.size)
            System.arraycopy(data, 0, buff, 0, data.size)
            System.arraycopy(CRLF, 0, buff, data.size, CRLF.size)
            try {
                this.mOut!!.write(buff)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // Writes in chunks of up to 4096 bytes, flushing after each chunk
    private fun outputInChunks(data: ByteArray) {
        if( this.mOut != null ) {
            try{
                var offset = 0
                // For 10000 bytes the loop writes 4096, 4096 and 1808, then the CRLF ends the
                // entry.
                while( offset < data.size ) {
                    val copySize = if( ( data.size - offset ) > 4096 ) { 4096 }else{ data.size - offset }
                    this.mOut!!.write(data, offset, copySize)
                    this.mOut!!.flush()
                    offset += copySize
                }
                this.mOut!!.write(CRLF)
                this.mOut!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun close() {
        // The closed logger stays as the singleton, so getInstance(context) returns it again
        // rather than opening a new file.
        if (this.mOut != null) {
            try {
                this.mOut!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}
