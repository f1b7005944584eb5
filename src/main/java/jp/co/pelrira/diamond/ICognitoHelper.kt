/*
 * Four callbacks: one success and one failure each for login and for sign-up.
 */
package jp.co.pelrira.diamond

/**
 * [CognitoHelper] の結果を受け取るコールバック.
 * 結果は非同期で通知される.
 */
interface ICognitoHelper {
    fun onCognitoLoginSucceeded()
    fun onCognitoLoginFailed()
    fun onCognitoSignUpSucceeded()
    fun onCognitoSignUpFailed()
}
