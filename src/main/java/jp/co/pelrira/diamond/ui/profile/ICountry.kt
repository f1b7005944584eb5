/*
 * Single callback through which the implementer is asked to redraw its view.
 */
package jp.co.pelrira.diamond.ui.profile

interface ICountry {
    fun updateView()
}
