/*
 * Callbacks a view receives after a save attempt or failed validation.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

interface ICreateMyMic {
    fun onSaveBtnEventFinished(success: Boolean)
    fun onValidationFailed(invalidItem: Int)
}
