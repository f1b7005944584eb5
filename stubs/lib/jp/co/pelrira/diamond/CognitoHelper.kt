// Stand-in for the sign-in service (an AWS Cognito style user pool) that the app's CognitoHelper
// wraps. No service is called: accounts live in a plain in-memory map; a token is "<user id>.<random UUID>"
// (the user id stands for the claims a real id token carries), and the id token is stored as the app's auth token.
package jp.co.pelrira.diamond

import android.content.Context
import jp.co.pelrira.diamond.util.PreferenceIO
import java.util.UUID

/**
 * Results of the user pool calls, as StartUpController receives them.
 */
interface ICognitoHelper {
    fun onCognitoLoginSucceeded()
    fun onCognitoLoginFailed()
    fun onCognitoSignUpSucceeded()
    fun onCognitoSignUpFailed()
}

class CognitoHelper(private val context: Context, private val listener: ICognitoHelper) {

    companion object {
        // user id -> password, shared by every instance of this process
        private val accounts = mutableMapOf<String, String>()
    }

    /** Tokens of the last successful login. */
    var idToken: String? = null
        private set
    var accessToken: String? = null
        private set

    fun userLogin(userId: String, password: String) {
        val ok = synchronized(accounts) { accounts[userId] == password }
        if (ok) {
            idToken = "$userId.${UUID.randomUUID()}"
            accessToken = "$userId.${UUID.randomUUID()}"
            PreferenceIO(context).authToken = idToken
            listener.onCognitoLoginSucceeded()
        } else {
            listener.onCognitoLoginFailed()
        }
    }

    fun userSignUp(userId: String, password: String) {
        val ok = synchronized(accounts) {
            if (accounts.containsKey(userId)) false else { accounts[userId] = password; true }
        }
        if (ok) listener.onCognitoSignUpSucceeded() else listener.onCognitoSignUpFailed()
    }
}
