/*
 * Mic location selection callbacks; each has an empty default body, so implementers override only
 * what they need.
 */
package jp.co.pelrira.diamond.ui.mymic

interface IMicAirSelect {
    fun updateView(){}
    fun onErrorOccurred(errMsg: String) {}
    fun completedInitialized(){}
    fun onCompletedSetMicLocation(){}
}
