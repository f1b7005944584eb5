/*
 * Goal screen callbacks: refresh, errors, initialization and completed destination setting.
 */
package jp.co.pelrira.diamond.ui.mymic

interface IGoal {
    fun updateView()
    fun onErrorOccurred(errMsg: String)
    fun completedInitialized()
    fun onCompletedSetDest()
}
