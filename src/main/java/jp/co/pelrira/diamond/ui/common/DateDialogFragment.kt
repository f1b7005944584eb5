package jp.co.pelrira.diamond.ui.common

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment

/**
 * Arguments live only in constructor fields, so a fragment the system recreates has no such
 * constructor to call and cannot restore them.
 */
class DateDialogFragment (
	private val ctxt: Context,
	private val identifier: String,
	private val currentYear: Int,
	private val currentMonthOfYear: Int,
	private val currentDayOfMonth: Int,
	private val listener:IDateDialogFragment) : DialogFragment(), DatePickerDialog.OnDateSetListener {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return DatePickerDialog (
			ctxt,
			this,
			currentYear,
			currentMonthOfYear,
			currentDayOfMonth)
	}

	override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		// Passes identifier along so one listener can tell which field the date belongs to;
		// monthOfYear is zero-based.
		listener.onDateSet(identifier, view, year, monthOfYear, dayOfMonth)
	}


}
