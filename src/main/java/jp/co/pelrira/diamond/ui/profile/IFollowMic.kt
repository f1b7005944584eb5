/*
 * FollowMicPresenter calls updateView on the main thread once the followed mics are stored.
 */
package jp.co.pelrira.diamond.ui.profile

interface IFollowMic {
    fun updateView()
}
