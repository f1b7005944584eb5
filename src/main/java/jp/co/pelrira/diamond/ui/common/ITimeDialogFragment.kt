/*
 * Receives a chosen time, tagged with the caller's identifier.
 */
package jp.co.pelrira.diamond.ui.common

import android.widget.TimePicker

interface ITimeDialogFragment {

	fun onTimeSet(identifier: String, view: TimePicker?, hourOfDay: Int, minute: Int)

}
