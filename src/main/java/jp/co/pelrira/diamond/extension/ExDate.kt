/*
 * Formats a Date with a SimpleDateFormat pattern and returns null instead of throwing when the
 * pattern is invalid.
 */
package jp.co.pelrira.diamond.extension

import java.text.SimpleDateFormat
import java.util.Date

fun Date.toString(pattern: String = "yyyy:MM:dd HH:mm:ss") =
        try {
            SimpleDateFormat(pattern)
        } catch (e: IllegalArgumentException) {
            null
        }?.format(this)
