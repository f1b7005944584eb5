/*
 * All three callbacks have empty default bodies, so implementers override only what they need.
 */
package jp.co.pelrira.diamond.ui.profile

interface IMicDetail {
    fun updateMic() {}
    fun onErrorOccurred(errMsg: String) {}
    fun updateRoute(){}
}
