/*
 * Passes gender and country selection indices to the view and reports the back-button outcome.
 */
package jp.co.pelrira.diamond.ui.profile

interface IMyMicEdit {
    fun updateUserInputs(genderIndex: Int, countryIndex: Int)
    fun onBackBtnEventFinished(success: Boolean)
}
