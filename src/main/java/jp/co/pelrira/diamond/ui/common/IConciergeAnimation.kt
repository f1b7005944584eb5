/*
 * Callbacks reporting that an animation ended or was cancelled.
 */
package jp.co.pelrira.diamond.ui.common

interface IConciergeAnimation {
	fun onAnimationEnd()

	fun onAnimationCancel()
}
