/*
 * Mic screen callbacks: one for each completed fetch or post, plus view refresh, authentication
 * errors and general errors.
 */
package jp.co.pelrira.diamond.ui.mymic

interface IMyMic {
    fun updateView()
    fun onAuthenticationErrorOccurred()
    fun onErrorOccurred(errMsg: String)
    fun completedFetchInfoMicBasic()
    fun completedFetchInfoRoute()
    fun completedFetchInfoRouteDetails()
    fun completedFetchInfoMicPhoto()
    fun completedPostAlreadyReadPhoto(cmemUuid: String, isChangedAlreadyRead: Boolean) //既読通知成功
    fun createdGoalPerformanceData()
}
