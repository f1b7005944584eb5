/*
 * Parses a string into a Date with a pattern, returning null for a bad pattern or for text that
 * does not parse, and hashes a string's UTF-8 bytes with SHA-256 into lowercase hex.
 */
package jp.co.pelrira.diamond.extension

import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

fun String.toDate(pattern: String = "yyyy:MM:dd HH:mm:ss"): Date? {
    return try {
        SimpleDateFormat(pattern)
    } catch (e: IllegalArgumentException) {
        null
    }?.let {
        try {
            it.parse(this)
        } catch (e: ParseException) {
            null
        }
    }
}

fun String.stringToHashSha256(): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
    return bytes.joinToString("") { "%02x".format(it) }
}
