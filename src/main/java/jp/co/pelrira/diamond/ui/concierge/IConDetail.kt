/*
 * Callbacks a view implements to redraw or show a labelled error.
 */
package jp.co.pelrira.diamond.ui.concierge

interface IConDetail {
    fun updateView()
    fun onErrorOccurred(lbl: String, msg: String)
}
