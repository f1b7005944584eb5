/*
 * Shows a 24-hour TimePickerDialog seeded with the hour and minute from the fragment arguments.
 * The chosen time is passed on with the stored identifier. It goes to the given listener, or to
 * the host activity when no listener is set.
 */
package jp.co.pelrira.diamond.ui.common

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * The identifier and the time are kept in the arguments, and a dialog the system recreates
 * reports to its host activity, so it can be restored.
 */
class TimeDialogFragment() : DialogFragment(), TimePickerDialog.OnTimeSetListener {

	/**
	 * These are null when the fragment is built through the no-argument constructor, so the dialog
	 * uses requireContext.
	 */
	private var ctxt: Context? = null
	private var listener: ITimeDialogFragment? = null

	constructor(
		ctxt: Context,
		identifier: String,
		currentHour: Int,
		currentMinute: Int,
		listener: ITimeDialogFragment) : this() {
		this.ctxt = ctxt
		this.listener = listener
		arguments = bundleOf(KEY_IDENTIFIER to identifier, KEY_HOUR to currentHour, KEY_MINUTE to currentMinute)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// The final true selects 24-hour mode, so hourOfDay ranges over 0 to 23.
		return TimePickerDialog (
			ctxt ?: requireContext(),
			this,
			requireArguments().getInt(KEY_HOUR),
			requireArguments().getInt(KEY_MINUTE),
			true)
	}

	/**
	 * Without a listener, the host activity must implement ITimeDialogFragment, or the cast throws
	 * ClassCastException.
	 */
	override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
		(listener ?: activity as ITimeDialogFragment).onTimeSet(requireArguments().getString(KEY_IDENTIFIER)!!, view, hourOfDay, minute)
	}

	companion object {
		private const val KEY_IDENTIFIER = "identifier"
		private const val KEY_HOUR = "hour"
		private const val KEY_MINUTE = "minute"
	}
}
