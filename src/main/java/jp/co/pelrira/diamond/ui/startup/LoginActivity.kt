/*
 * Lets a returning user log in either with an id and password typed into two fields or with a
 * token from the Facebook, Twitter or Google sign-in SDKs. Every path shows the progress layer and
 * hands the credentials to the StartUpController singleton together with mStartUpListener, whose
 * four callbacks all end in onLoginSucceeded or onLoginFailed. SDK results come back through
 * onActivityResult: the Google request code is handled there and returns early, and every other
 * result goes to the Facebook callback manager and the Twitter button. All callback objects are
 * property initializers, so they exist before onCreate registers them.
 */
package jp.co.pelrira.diamond.ui.startup

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterLoginButton

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity

/**
 * Takes over an existing account: by user id and password, or by a linked SNS account.
 */
class LoginActivity : BaseActivity(), ILogin {

    companion object {
        /**
         * Request code for the Google sign-in intent; onActivityResult uses it to tell that result
         * apart from the ones the Facebook and Twitter SDKs receive.
         */
        const val GOOGLE_SIGN_IN = 9001
    }

    /**
     * Created with the activity and given both to the Facebook login button and to
     * onActivityResult, which must forward results to it for mFbCallback to be called.
     */
    private val mCallbackManager: CallbackManager = CallbackManager.Factory.create()

    // Both the manual and the SNS outcome end in onLoginSucceeded / onLoginFailed
    private val mStartUpListener = object : IStartUpController {
        override fun onSucceededManualLogin() = onLoginSucceeded()
        override fun onFailedManualLogin() = onLoginFailed()
        override fun onSucceededSnsLogin() = onLoginSucceeded()
        override fun onFailedSnsLogin() = onLoginFailed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Twitter button in the layout expects Twitter to be initialized
        Twitter.initialize(
            TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .build()
        )
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.btn_login).setOnSingleClickListener {
            val userId = findViewById<EditText>(R.id.login_id).text.toString()
            val password = findViewById<EditText>(R.id.login_pw).text.toString()
            when {
                // The id is checked before the password, so with both fields empty only code 0 is
                // reported; nothing goes to the server until both fields are non-empty.
                userId.isEmpty() -> onValidationFailed(0)
                password.isEmpty() -> onValidationFailed(1)
                else -> {
                    // The progress layer stays visible until mStartUpListener reports back and
                    // onLoginSucceeded or onLoginFailed hides it.
                    showProgress(true)
                    StartUpController.getInstance(DiaApplication.instance.applicationContext)
                        .manualLogin(mStartUpListener, userId, password)
                }
            }
        }
        findViewById<LoginButton>(R.id.login_fb).registerCallback(mCallbackManager, mFbCallback)
        findViewById<TwitterLoginButton>(R.id.login_tw).callback = mTwCallback
        findViewById<SignInButton>(R.id.login_google).setOnSingleClickListener { googleSignIn() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == GOOGLE_SIGN_IN) {
            try {
                // A null account or a null id token ends here with nothing sent, no progress layer
                // and no alert; only an ApiException from the result shows the failure alert.
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken?.let {
                    snsLogin(DiaApiDefine.ExternalProviderID.GOOGLE, token = it)
                }
            } catch (e: ApiException) {
                onLoginFailed()
            }
            return
        }
        // Every result other than Google's goes to both the Facebook callback manager and the
        // Twitter button, then to the base class.
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
        findViewById<TwitterLoginButton>(R.id.login_tw).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showProgress(show: Boolean) {
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The empty-string defaults let each provider fill only its own fields: Twitter passes
     * userToken and userSecret, while Facebook and Google pass only token.
     */
    private fun snsLogin(type: DiaApiDefine.ExternalProviderID, userToken: String = "", userSecret: String = "", token: String = "") {
        showProgress(true)
        StartUpController.getInstance(DiaApplication.instance.applicationContext)
            .snsLogin(mStartUpListener, type, userToken, userSecret, token)
    }

    private fun googleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
            .build()
        // The result comes back to onActivityResult under GOOGLE_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this, gso).signInIntent, GOOGLE_SIGN_IN)
    }

    private val mTwCallback = object : Callback<TwitterSession>() {
        override fun success(result: Result<TwitterSession>) {
            // The token and secret are read from the SDK's active session rather than from result;
            // with no active session nothing is sent and no alert is shown.
            TwitterCore.getInstance().sessionManager.activeSession?.authToken?.let {
                snsLogin(DiaApiDefine.ExternalProviderID.TWITTER, it.token, it.secret)
            }
        }

        override fun failure(exception: TwitterException) {
            onLoginFailed()
        }
    }

    private val mFbCallback = object : FacebookCallback<LoginResult?> {
        override fun onSuccess(result: LoginResult?) {
            result?.accessToken?.token?.let {
                snsLogin(DiaApiDefine.ExternalProviderID.FACEBOOK, token = it)
                // The SDK is logged out right after its token is handed to snsLogin; a null result
                // or token skips both calls.
                LoginManager.getInstance().logOut()
            }
        }

        // A cancelled Facebook login shows no alert and leaves the screen as it was.
        override fun onCancel() {}

        override fun onError(error: FacebookException?) {
            onLoginFailed()
        }
    }

    /* ILogin */

    override fun onValidationFailed(errorCode: Int) {
        showOneButtonAlert("", getString(R.string.MSG_INPUT_ERROR), getString(R.string.LBL_OK), null)
    }

    /**
     * Hides the progress layer before the alert, whether the failure came from the server or from
     * one of the three SDKs.
     */
    override fun onLoginFailed() {
        showProgress(false)
        showOneButtonAlert("", getString(R.string.MSG_ERROR_TRY_AGAIN), getString(R.string.LBL_OK), null)
    }

    override fun onLoginSucceeded() {
        showProgress(false)
        // Logged in as the taken-over user: continue with the daily loop
        activityTransition(DropAnimationActivity::class.java, false)
    }
}
