/*
 * Receives a chosen date, tagged with the caller's identifier.
 */
package jp.co.pelrira.diamond.ui.common

import android.widget.DatePicker

interface IDateDialogFragment {

	fun onDateSet(identifier: String, view: DatePicker, year: Int, month: Int, dayOfMonth: Int)

}
