/*
 * Callbacks that redraw the ad list's sandwich or point views, or report errors.
 */
package jp.co.pelrira.diamond.ui.ad

interface IAdList {
    fun  updateSandwichView(isShowConcierge: Boolean)
    fun  updatePointView()
    fun onErrorOccurred(msg: String)
}
