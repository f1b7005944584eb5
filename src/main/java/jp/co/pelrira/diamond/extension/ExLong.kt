/*
 * Converts a Long holding milliseconds since the epoch into a java.util.Date.
 */
package jp.co.pelrira.diamond.extension

import java.util.Date

fun Long.unixTimeToDate() = Date(this)
