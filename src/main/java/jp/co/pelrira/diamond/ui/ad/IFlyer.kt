/*
 * Callbacks FlyerPresenter uses to redraw flyer pages, report the web-page result and show errors.
 */
package jp.co.pelrira.diamond.ui.ad

interface IFlyer {
    fun  updateFlyer()
    fun  openWebPage(isSuccess: Boolean)
    fun  onErrorOccurred(title: String, msg: String)
}
