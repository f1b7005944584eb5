/*
 * Signs users up to a Cognito user pool and logs them in, in the background, and reports each
 * outcome to the ICognitoHelper listener. userSignUp and userLogin are independent calls. Each one
 * passes an anonymous SDK handler, and every callback of that handler ends in exactly one listener
 * call. On a successful login the ID token is written to PreferenceIO before the listener is told,
 * so code that reacts to success can read the token at once.
 */
package jp.co.pelrira.diamond

import android.content.Context
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * Cognito UserPool への新規登録とログイン.
 * 結果は [ICognitoHelper] へ非同期で通知する.
 */
class CognitoHelper(private val context: Context, private val listener: ICognitoHelper) {

    /**
     * Built once per helper from the pool id and client id that DiaApplication reads, with no
     * client secret, in the AP_NORTHEAST_1 region.
     */
    private val userPool = CognitoUserPool(context,
        DiaApplication.COGNITO_USER_POOL_ID, DiaApplication.COGNITO_CLIENT_ID, null, Regions.AP_NORTHEAST_1)

    /**
     * UserPool新規登録
     */
    fun userSignUp(userId: String, password: String) {
        // The user id becomes the username, and no attributes or validation data are sent; the SDK
        // calls the handler back when the request completes.
        userPool.signUpInBackground(userId, password, CognitoUserAttributes(), null, object : SignUpHandler {
            override fun onSuccess(user: CognitoUser, signUpResult: SignUpResult) {
                // Success is reported without looking at the returned user or sign-up result.
                listener.onCognitoSignUpSucceeded()
            }

            override fun onFailure(exception: Exception) {
                // Only the exception message is logged; the listener gets a bare failure with no
                // details.
                Logger.err("userSignUp failed: " + exception.message)
                listener.onCognitoSignUpFailed()
            }
        })
    }

    /**
     * UserPoolログイン
     * 成功時はIDトークンを認証トークンとして保存する (DiaApi が Authorization ヘッダに付ける)
     */
    fun userLogin(userId: String, password: String) {
        // The SDK asks for credentials through getAuthenticationDetails, then ends in onSuccess or
        // in one of the failure callbacks below.
        userPool.getUser(userId).getSessionInBackground(object : AuthenticationHandler {
            override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
                // The token is stored before the listener is notified, so the success handler can
                // read it straight away.
                PreferenceIO(context).authToken = userSession.idToken.jwtToken
                listener.onCognitoLoginSucceeded()
            }

            override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, userId: String) {
                // The password captured from userLogin is paired with the user id that the SDK
                // passes back, with no validation data.
                authenticationContinuation.setAuthenticationDetails(AuthenticationDetails(userId, password, null))
                // continueTask resumes the sign-in with these details.
                authenticationContinuation.continueTask()
            }

            // The pool asks for no MFA code and no other challenge; either one ends the login as a failure.
            override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {
                listener.onCognitoLoginFailed()
            }

            override fun authenticationChallenge(continuation: ChallengeContinuation) {
                listener.onCognitoLoginFailed()
            }

            override fun onFailure(exception: Exception) {
                Logger.err("userLogin failed: " + exception.message)
                listener.onCognitoLoginFailed()
            }
        })
    }
}
