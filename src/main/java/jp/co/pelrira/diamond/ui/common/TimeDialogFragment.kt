package jp.co.pelrira.diamond.ui.common

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment

/**
 * Arguments live only in constructor fields, so a fragment the system recreates has no such
 * constructor to call and cannot restore them.
 */
class TimeDialogFragment (
	private val ctxt: Context,
	private val identifier: String,
	private val currentHour: Int,
	private val currentMinute: Int,
	private val listener: ITimeDialogFragment) : DialogFragment(), TimePickerDialog.OnTimeSetListener {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return TimePickerDialog (
			ctxt,
			this,
			currentHour,
			currentMinute,
			true)
	}

	override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
		listener.onTimeSet(identifier, view, hourOfDay, minute)
	}


}
