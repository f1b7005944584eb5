/*
 * Callbacks for the ad schedule view: redraw, show errors and confirm a completed save.
 */
package jp.co.pelrira.diamond.ui.ad

interface IAdSchedule {
    fun  updateView()
    fun  onErrorOccurred(title: String, errMsg: String, isBack: Boolean)
    fun  completedSaveAdSchedule()
}
