/*
 * Result callbacks for login and registration; every method has an empty default body, so
 * implementers override only what they need.
 */
package jp.co.pelrira.diamond.ui.startup

interface IStartUpController {
    fun onFailedSnsLogin() {}

    fun onSucceededRegisterNewUser(userId: String, pw: String) {}

    fun onFailedRegisterNewUser() {}

    fun onSucceededManualLogin() {}

    fun onFailedManualLogin() {}

    fun onSucceededAutoLogin() {}

    fun onFailedAutoLogin() {}

    fun onSucceededSnsLogin() {}

}
