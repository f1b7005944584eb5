/*
 * Drives a screen that links the current account to an external sign-in provider and shows the
 * account's ID and password. Each provider button gets a token through its SDK, shows the progress
 * overlay and passes the token to LinkagePresenter.linkSns. The presenter calls back
 * onLinkCompleted, which hides the overlay and shows a success or error dialog. Sign-in results
 * come back through onActivityResult, which sends the Google request code to handleSignInResult
 * and every other code to the Facebook and Twitter handlers. A concierge tutorial, stepped through
 * LinkageViewModel's intro models, covers the screen on a first visit or on request, and clears
 * the first-visit flag once it runs out of scenes.
 */
package jp.co.pelrira.diamond.ui.user

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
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
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements ILinkage so the presenter can push updateView and onLinkCompleted back into this
 * screen; the view model is shared with the presenter.
 */
class LinkageActivity : BaseActivity(), ILinkage {

    /**
     * The presenter receives this instance when it is constructed, so assigning a new view model
     * later would leave the presenter working on the old one.
     */
    private var mViewModel: LinkageViewModel = LinkageViewModel()
    private val mPresenter = LinkagePresenter(this, mViewModel)

    /**
     * Stays null until the Google button is first pressed; googleSignIn replaces it on every
     * press.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Collects the Facebook login result; onActivityResult must forward non-Google results here or
     * mFbCallback never runs.
     */
    private val mCallbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Posts the change to the main thread so SDK callbacks can call it; the change is applied
     * later, not before this method returns.
     */
    private fun showProgress() {
        GlobalScope.launch(Dispatchers.Main) {
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        GlobalScope.launch(Dispatchers.Main) {
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentViewの前で処理を行う
        initializeTwitter()

        // Inflation has to follow initializeTwitter, because the layout contains a
        // TwitterLoginButton that needs the Twitter kit set up when it is created.
        setContentView(R.layout.activity_linkage)

        // Animationを掛ける
        startRotation(findViewById(R.id.earth_line))

        // mPresenterの設定
        mPresenter.setupView()

        // A null preference counts as not first. The flag is cleared only when nextSceneIntro runs
        // past the last scene, so leaving mid-tutorial shows it again next time.
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstLinkageIntroduction == true) {
            showConcierge()
        }
        // Restarts the tutorial from its first scene, because showConcierge resets the view
        // model's sequence.
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }
        // Flips the flag before both helpers run, because each of them reads it to pick the input
        // type and the icon.
        findViewById<ImageButton>(R.id.bt_eye).setOnClickListener {
            mViewModel.isPwVisible = !mViewModel.isPwVisible
            switchPwDisplayMode()
            switchEyeImage()
        }
        // Each tap on the overlay advances one scene; the tap after the last scene hides the
        // overlay.
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            nextSceneIntro()
        }
        findViewById<LoginButton>(R.id.link_fb).run {
            registerCallback(mCallbackManager, mFbCallback)
        }
        findViewById<TwitterLoginButton>(R.id.link_tw).run {
            callback = mTwCallback
        }
        findViewById<SignInButton>(R.id.link_google).run {
            setOnSingleClickListener{ googleSignIn()}
        }
        findViewById<ImageButton>(R.id.btn_back).run {
            setOnSingleClickListener { onBackPressed() }
        }
    }

    /**
     * Read again on every resume, so a preference changed elsewhere takes effect on return;
     * INVISIBLE keeps the button's space in the layout.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility =
            if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    /**
     * The Google request code is handled here and returns before super is called. Any other code
     * is forwarded to both the Facebook CallbackManager and the Twitter button, then to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == mViewModel.googleSignIn) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
            return
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data)
            findViewById<TwitterLoginButton>(R.id.link_tw).onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resets the scene sequence, shows both overlay layers and draws the first scene at once.
     */
    private fun showConcierge() {
        mViewModel.initializeConcierge()
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        nextSceneIntro()
    }

    private fun nextSceneIntro() {
        // A null model means no scenes are left, which takes the run branch that closes the
        // tutorial.
        mViewModel.getConciergeIntroModel()?.also { model ->
            if (model.isMsgEmpty()) {
                // An empty message hides only the concierge image and speech bubble. layout_scene
                // itself stays visible, so taps can still advance.
                findViewById<RelativeLayout>(R.id.layout_scene).children.forEach { it.visibility = View.INVISIBLE }
            } else {
                findViewById<RelativeLayout>(R.id.layout_scene).children.forEach { it.visibility = View.VISIBLE }
                findViewById<ImageView>(R.id.img_concierge).setImageResource(model.poseRid)
                findViewById<TextView>(R.id.txt_message).text = getString(model.msgRid)
            }

            // Every highlight is hidden first, so only this scene's highLightRids stay visible.
            findViewById<ConstraintLayout>(R.id.tutorial_body_frame).children.forEach { it.visibility = View.INVISIBLE }
            // Each entry is converted with toInt and used as a view ID, so every entry must name a
            // view in this layout.
            model.highLightRids?.forEach { r ->
                val id = r.toInt()
                findViewById<View>(id).visibility = View.VISIBLE
                // Highlighting the tutorial eye button also shows the tutorial password as bold
                // plain text, as the real eye button does.
                if (id == R.id.tutorial_bt_eye) {
                    findViewById<TextView>(R.id.tutorial_pw).inputType = InputType.TYPE_CLASS_TEXT
                    findViewById<TextView>(R.id.tutorial_pw).typeface = Typeface.DEFAULT_BOLD
                }
            }
        } ?: run {
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
            // This is the only place the flag becomes false, which ends the automatic tutorial on
            // later visits.
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstLinkageIntroduction = false
        }
    }

    /**
     * Called by the presenter once the ID and password are known; the tutorial copies are filled
     * only while the first-visit tutorial is still pending.
     */
    override fun updateView() {
        findViewById<TextView>(R.id.linkage_id).text = mViewModel.id
        findViewById<EditText>(R.id.linkage_pw).setText(mViewModel.pw)

        // コンシェルジュのチュートリアル用IDとPW
        if(PreferenceIO(DiaApplication.instance.applicationContext).isFirstLinkageIntroduction == true){
            findViewById<TextView>(R.id.tutorial_id).text = mViewModel.id
            findViewById<TextView>(R.id.tutorial_pw).text = mViewModel.pw
            findViewById<TextView>(R.id.tutorial_pw).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // The password field is read-only and is masked here. isPwVisible and the eye icon are
        // left unchanged.
        findViewById<EditText>(R.id.linkage_pw).isEnabled = false
        findViewById<EditText>(R.id.linkage_pw).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    /**
     * Both outcomes hide the overlay; only a successful link leaves the screen, once the dialog's
     * OK is tapped.
     */
    override fun onLinkCompleted(status: Boolean) {
        hideProgress()
        if (status) {
            showDialog(
                R.string.LBL_LINKAGE_SUCCESS,
                R.string.MSG_LINKAGE_SUCCESS,
                true
            )
        } else {
            showDialog(
                R.string.LBL_ERROR,
                R.string.MSG_ERROR_TRY_AGAIN,
                false
            )
        }
    }

    /**
     * Sets up the Twitter kit with debug logging and the app's consumer credentials; this must run
     * before any Twitter view or TwitterCore call.
     */
    private fun initializeTwitter() {

        Twitter.initialize(
            TwitterConfig
                .Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                    TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")
                )
                .debug(true)
                .build()
        )
    }

    private val mTwCallback = object : Callback<TwitterSession>() {
        override fun success(result: Result<TwitterSession>) {
            // The token comes from TwitterCore's active session, not from result. If that session
            // has no auth token, nothing happens and no overlay is shown.
            val session = TwitterCore.getInstance().sessionManager.activeSession
            val authToken = session.authToken
            authToken?.let {
                val token = it.token
                val secret = it.secret
                showProgress()
                // Twitter is the only provider here that sends a secret together with the token.
                mPresenter.linkSns(DiaApiDefine.ExternalProviderID.TWITTER, token, secret)
            }
        }

        // Logs the failure and shows the error dialog; the user stays on this screen.
        override fun failure(exception: TwitterException) {
            FlurryHelper.error(FlurryHelper.EnScreenId.Linkage, "failed to Twitter Login: $exception")
            showDialog(
                R.string.LBL_ERROR,
                R.string.MSG_ERROR_TRY_AGAIN,
                false
            )
        }
    }

    private val mFbCallback = object : FacebookCallback<LoginResult?> {
        override fun onSuccess(result: LoginResult?) {
            result?.let {
                it.accessToken?.let { accessToken ->
                    accessToken.token?.let { token ->
                        showProgress()
                        mPresenter.linkSns(DiaApiDefine.ExternalProviderID.FACEBOOK, accessToken = token)
                        // Logs out of the Facebook SDK right after the token is handed over, so
                        // the SDK keeps no session for the next tap.
                        LoginManager.getInstance().logOut()
                    }
                }
            }
        }

        // A cancelled Facebook login shows nothing and starts no link.
        override fun onCancel() {
            // NOP
        }

        // Errors are logged only; no dialog is shown.
        override fun onError(error: FacebookException?) {
            FlurryHelper.error(FlurryHelper.EnScreenId.Linkage, "failed to Facebook Login: $error")
        }
    }

    private fun googleSignIn() {
        // Asks for an ID token for the configured web client, plus the email address;
        // handleSignInResult sends that ID token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        mGoogleSignInClient?.let {
            val signInIntent = it.signInIntent
            // The view model's request code is what lets onActivityResult recognise the result.
            startActivityForResult(signInIntent, mViewModel.googleSignIn)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, which is logged
            // without a dialog. A null account or a null ID token also does nothing.
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            account?.let { acct ->
                acct.idToken?.let { token ->
                    showProgress()
                    mPresenter.linkSns(DiaApiDefine.ExternalProviderID.GOOGLE, accessToken = token)
                }
            }
        } catch (e: ApiException) {
            FlurryHelper.error(FlurryHelper.EnScreenId.Linkage, "failed to Google Login: $e")
        }
    }

    /**
     * When isScreenTransition is true, tapping OK closes this screen through onBackPressed; when
     * it is false, the user stays here.
     */
    private fun showDialog(title: Int, message: Int, isScreenTransition:Boolean) {
        showOneButtonAlert(
            getString(title),
            getString(message),
            getString(R.string.LBL_OK)

        ) {
            if (isScreenTransition) {
                onBackPressed()
            }
        }
    }

    private fun switchPwDisplayMode() {
        if (mViewModel.isPwVisible) {
            // The plain text class shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD in
            // the else branch masks them again.
            findViewById<EditText>(R.id.linkage_pw).inputType = InputType.TYPE_CLASS_TEXT
            findViewById<EditText>(R.id.linkage_pw).typeface = Typeface.DEFAULT_BOLD
        } else {
            findViewById<EditText>(R.id.linkage_pw).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    private fun switchEyeImage() {
        if (mViewModel.isPwVisible) {
            // ic_eye1 is shown while the password is visible, and ic_eye2 while it is masked.
            findViewById<ImageButton>(R.id.bt_eye).setImageResource(R.drawable.ic_eye1)
        } else {
            findViewById<ImageButton>(R.id.bt_eye).setImageResource(R.drawable.ic_eye2)
        }
    }
}
