/*
 * View callbacks to redraw with a concierge visibility flag, or report errors.
 */
package jp.co.pelrira.diamond.ui.concierge

interface IConDistribute {
    fun updateView(isShowConcierge: Boolean)
    fun onErrorOccurred(msg: String)
}
