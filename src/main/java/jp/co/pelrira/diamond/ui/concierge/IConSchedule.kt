/*
 * View callbacks for redraw, titled errors that may go back, and completed saves.
 */
package jp.co.pelrira.diamond.ui.concierge

interface IConSchedule {
    fun updateView()
    fun onErrorOccurred(title: String, errMsg: String, isBack: Boolean)
    fun completedSaveAdSchedule()
}
