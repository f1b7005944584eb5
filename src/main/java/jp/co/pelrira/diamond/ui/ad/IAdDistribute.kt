/*
 * Callbacks that redraw the ad distribution view or show an error message.
 */
package jp.co.pelrira.diamond.ui.ad

interface IAdDistribute {
    fun  updateView(isShowConcierge: Boolean)
    fun  onErrorOccurred(msg: String)
}
