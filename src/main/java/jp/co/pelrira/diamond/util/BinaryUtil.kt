/*
 * Reads a whole InputStream as UTF-8 text and closes it afterwards; an IOException is logged and
 * becomes an empty string instead of propagating to the caller.
 */
package jp.co.pelrira.diamond.util

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class BinaryUtil {
    companion object {
        fun inputToString(stream: InputStream): String {
            return try {
                BufferedReader(InputStreamReader(stream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                    .use { it.readText() }
            } catch (e: IOException) {
                Logger.err(e.localizedMessage ?: "Http Exception -> unknown")
                ""
            }
        }
    }
}
