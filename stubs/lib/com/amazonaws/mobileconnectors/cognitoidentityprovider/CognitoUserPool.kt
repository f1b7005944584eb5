// Stand-in for the AWS Cognito Identity Provider SDK for Android (user pools), the members the app's CognitoHelper
// calls. No service is called (a sign-in service is not rebuilt here): each user pool's accounts live in memory for
// the process, a sign-up is confirmed at once, and a session's id token is "<user id>.<random UUID>", made here
// (the user id stands for the claims a real id token carries). The work runs on a thread of its own and every
// answer comes on the main looper, as the SDK's "InBackground" calls do.
package com.amazonaws.mobileconnectors.cognitoidentityprovider

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import java.util.UUID

/**
 * Keeps accounts in a process-wide map keyed by region and pool id, so every CognitoUserPool built
 * for the same pool shares them. The context, client id, client secret, user attributes and
 * validation data are all ignored, though the real SDK uses them. A sign-up fails only when that
 * user id already has a password.
 */
class CognitoUserPool(context: Context, userPoolId: String, clientId: String, clientSecret: String?, region: Regions) {
    /** user id -> password */
    private val accounts = synchronized(pools) { pools.getOrPut("$region/$userPoolId") { HashMap() } }

    fun signUpInBackground(userId: String, password: String, userAttributes: CognitoUserAttributes,
                           validationData: Map<String, String>?, callback: SignUpHandler) =
        inBackground({ synchronized(accounts) { accounts.putIfAbsent(userId, password) == null } }) { added ->
            if (added) callback.onSuccess(getUser(userId), SignUpResult())
            else callback.onFailure(Exception("User already exists"))
        }

    fun getUser(userId: String) = CognitoUser(this, userId)

    internal fun passwordOf(userId: String) = synchronized(accounts) { accounts[userId] }

    companion object {
        /** The pools of this process: each one's accounts, by region and pool id. */
        private val pools = HashMap<String, HashMap<String, String>>()

        /** Runs [work] on a thread of its own, then [answer] with its result on the main looper. */
        internal fun inBackground(work: () -> Boolean, answer: (Boolean) -> Unit) {
            val main = Handler(Looper.getMainLooper())
            Thread { val ok = work(); main.post { answer(ok) } }.start()
        }
    }
}

class CognitoUser internal constructor(private val pool: CognitoUserPool, private val userId: String) {

    /** Asks the app for the password, then checks it (AuthenticationContinuation.continueTask). */
    fun getSessionInBackground(callback: AuthenticationHandler) {
        Handler(Looper.getMainLooper()).post {
            callback.getAuthenticationDetails(AuthenticationContinuation(this, callback), userId)
        }
    }

    internal fun authenticate(details: AuthenticationDetails?, callback: AuthenticationHandler) =
        CognitoUserPool.inBackground({ details != null && details.userId == userId && pool.passwordOf(userId) == details.password }) { ok ->
            if (ok) callback.onSuccess(CognitoUserSession(CognitoIdToken("$userId.${UUID.randomUUID()}")), null)
            else callback.onFailure(Exception("Incorrect username or password."))
        }
}

class CognitoUserSession(val idToken: CognitoIdToken)

class CognitoUserAttributes

class CognitoDevice
