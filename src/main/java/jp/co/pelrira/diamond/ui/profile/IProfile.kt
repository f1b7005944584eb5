/*
 * Single callback through which the profile view is asked to redraw.
 */
package jp.co.pelrira.diamond.ui.profile

interface IProfile {
    fun updateView()
}
