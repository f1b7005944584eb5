/*
 * View callbacks to refresh the concierge or point display, or report errors.
 */
package jp.co.pelrira.diamond.ui.concierge

interface IConList {
    fun updateConciergeView(isShowConcierge: Boolean)
    fun updatePointView()
    fun onErrorOccurred(msg: String)
}
