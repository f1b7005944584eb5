/*
 * Shows a DatePickerDialog seeded with the year, month and day stored in the fragment arguments.
 * When the user sets a date, the choice is forwarded together with the stored identifier. It goes
 * to the listener passed in, or to the host activity when no listener is present.
 */
package jp.co.pelrira.diamond.ui.common

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * The identifier and the date are kept in the arguments, and a dialog the system recreates
 * reports to its host activity, so it can be restored.
 */
class DateDialogFragment() : DialogFragment(), DatePickerDialog.OnDateSetListener {

	/**
	 * These stay null when the fragment is built through the no-argument constructor, so
	 * onCreateDialog falls back to requireContext.
	 */
	private var ctxt: Context? = null
	private var listener: IDateDialogFragment? = null

	constructor(
		ctxt: Context,
		identifier: String,
		currentYear: Int,
		currentMonthOfYear: Int,
		currentDayOfMonth: Int,
		listener: IDateDialogFragment) : this() {
		this.ctxt = ctxt
		this.listener = listener
		// DatePickerDialog takes a 0-based month, so currentMonthOfYear is stored unchanged, with
		// 0 meaning January.
		arguments = bundleOf(KEY_IDENTIFIER to identifier, KEY_YEAR to currentYear,
			KEY_MONTH to currentMonthOfYear, KEY_DAY to currentDayOfMonth)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return DatePickerDialog (
			ctxt ?: requireContext(),
			this,
			requireArguments().getInt(KEY_YEAR),
			requireArguments().getInt(KEY_MONTH),
			requireArguments().getInt(KEY_DAY))
	}

	/**
	 * Without a listener, the host activity must implement IDateDialogFragment, or the cast throws
	 * ClassCastException.
	 */
	override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		(listener ?: activity as IDateDialogFragment).onDateSet(requireArguments().getString(KEY_IDENTIFIER)!!, view, year, monthOfYear, dayOfMonth)
	}

	companion object {
		private const val KEY_IDENTIFIER = "identifier"
		private const val KEY_YEAR = "year"
		private const val KEY_MONTH = "month"
		private const val KEY_DAY = "day"
	}
}
