/*
 * Callbacks the login flow reports to: a validation failure carrying an error index, then failure
 * or success.
 */
package jp.co.pelrira.diamond.ui.startup

interface ILogin {

    /**
     * ログイン開始前に各画面のバリデーションエラー時の処理を行う
     *
     * @param errorCode バリデーションエラー箇所のIndex
     */
    fun onValidationFailed(errorCode: Int)

    /**
     * ログイン失敗時の返り値を受け取る
     */
    fun onLoginFailed()

    /**
     * ログイン成功時の返り値を受け取る
     */
    fun onLoginSucceeded()
}
