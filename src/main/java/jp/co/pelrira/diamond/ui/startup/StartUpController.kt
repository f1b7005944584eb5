/*
 * Runs the app's login and sign-up flows against a Cognito user pool, then loads the user's UUID
 * and basic info from the backend before telling a listener the outcome. Each public entry point
 * stores the listener, an EnLoginType and the credentials in fields, then hands them to a new
 * CognitoHelper, which answers through the ICognitoHelper overrides. A successful sign-up leads to
 * a login, and a successful login leads to getUserUuid and then getUserInfo. The result goes out
 * through callSucceededCallback or callFailedCallback, chosen by the stored login type. All flow
 * state sits in fields of one shared instance, so starting a second flow before the first finishes
 * replaces the listener, type and credentials the pending callbacks will use.
 */
package jp.co.pelrira.diamond.ui.startup

import android.content.Context
import jp.co.pelrira.diamond.CognitoHelper
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.ICognitoHelper
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.communication.LocationController
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.lang3.RandomStringUtils
import java.security.SecureRandom

class StartUpController(private val context: Context) : ICognitoHelper {

    companion object {
        private var instance: StartUpController? = null

        const val PREFIX = "vam"
        const val HYPHEN = "-"

        /**
         * Only the context given on the first call is kept; the context argument of later calls is
         * ignored once the instance exists.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: StartUpController(context).also {
                instance = it
            }
        }
    }

    /**
     * Read only when a flow finishes, so it always points at the listener of the most recently
     * started flow.
     */
    private var mListener: IStartUpController? = null
    /**
     * Selects which listener method callSucceededCallback and callFailedCallback invoke, and
     * whether getUserUuid registers or retrieves.
     */
    private var mLoginType = EnLoginType.Auto
    private var mTempUserId = ""
    private var mTempPassword = ""
    /**
     * The SNS type and tokens are read only by getUserUuid, which sends them to the auth API; only
     * snsLogin sets them.
     */
    private var mSnsType = DiaApiDefine.ExternalProviderID.NONE
    private var mUserToken = ""
    private var mUserSecret = ""
    private var mToken = ""


    /**
     * Auto Login
     */
    fun autoLogin(listener: IStartUpController) {
        mListener = listener
        mLoginType = EnLoginType.Auto

        val preferenceIO = PreferenceIO(context)
        // Missing preferences become empty strings, so the check below treats absent and blank
        // credentials the same way.
        mTempUserId = preferenceIO.userId ?: ""
        mTempPassword = preferenceIO.password ?: ""

        if (mTempUserId.isNotEmpty() && mTempPassword.isNotEmpty()) {
            Logger.info("Auto Login")

            val cognitoHelper = CognitoHelper(context, this)
            cognitoHelper.userLogin(mTempUserId, mTempPassword)

        } else {
            // The failure is posted to the main thread, like every other asynchronous result of
            // this class.
            GlobalScope.launch(Dispatchers.Main) {
                listener.onFailedAutoLogin()
            }
        }
    }

    /**
     * Manual Login
     */
    fun manualLogin(listener: IStartUpController, userId: String, password: String) {
        mListener = listener
        mLoginType = EnLoginType.Manual

        // Kept so callSucceededCallback can save them to preferences only after the whole login
        // chain succeeds.
        mTempUserId = userId
        mTempPassword = password

        val cognitoHelper = CognitoHelper(context, this)
        cognitoHelper.userLogin(userId, password)
    }

    /**
     * Sns Login
     */
    fun snsLogin(
        listener: IStartUpController,
        type: DiaApiDefine.ExternalProviderID,
        userToken: String = "",
        userSecret: String = "",
        token: String = ""
    ) {
        mListener = listener
        mLoginType = EnLoginType.Sns
        mSnsType = type
        mUserToken = userToken
        mUserSecret = userSecret
        mToken = token

        // ユーザIDを生成する
        mTempUserId = generateUserId()

        // パスワードを生成する
        mTempPassword = generatePw()

        // This catch sees only exceptions thrown synchronously. Here callFailedCallback runs on
        // the caller's thread, while asynchronous failures arrive through onCognitoSignUpFailed on
        // the main thread.
        try {
            val cognitoHelper = CognitoHelper(context, this)
            cognitoHelper.userSignUp(mTempUserId, mTempPassword)
        } catch (e: Exception) {
            Logger.err("user activation failed")
            callFailedCallback()
        }
    }

    /**
     * Register New User
     */
    fun registerNewUser(listener: IStartUpController) {
        mListener = listener
        mLoginType = EnLoginType.RegisterNewUser

        // ユーザIDを生成する
        mTempUserId = generateUserId()

        // パスワードを生成する
        mTempPassword = generatePw()

        Logger.info("userId -> " + mTempUserId)

        // ユーザアクティベーション
        try {
            val cognitoHelper = CognitoHelper(context, this)
            cognitoHelper.userSignUp(mTempUserId, mTempPassword)
        } catch (e: Exception) {
            Logger.err("user activation failed")
            callFailedCallback()
        }
    }

    /**
     * Start LocationController
     */
    fun activateLocationController() {
        // The first argument is passed through as given. Coordinates are stored only when both are
        // present, and the third callback value is ignored.
        LocationController.getInstance().requestLocationUpdates(false) { latitude: Double?, longitude: Double?, _: Long? ->
            if (latitude != null && longitude != null) {
                MicDataManager.getInstance().latitude = latitude
                MicDataManager.getInstance().longitude = longitude
            }
        }
    }

    /**
     * Stop LocationController
     */
    fun deactivateLocationController() {
        LocationController.getInstance().removeLocationUpdates()
    }

    /**
     * 4桁ランダム数字生成
     *
     * @return 4桁ランダム数字
     */
    private fun generateUniqueNum(): String {
        // Leading zeros are possible, so the result is always exactly four digits, for example
        // "0427".
        return RandomStringUtils.randomNumeric(4)
    }

    /**
     * "vam" + ("-" + 4桁ランダム数字)(x3)を生成
     *
     * @return "vam" + ("-" + 4桁ランダム数字)(x3)
     */
    private fun generateUserId(): String {
        // Gives an 18-character ID, for example "vam" + "-0427" + "-9135" + "-6602" =
        // "vam-0427-9135-6602".
        return PREFIX +
                HYPHEN + generateUniqueNum() +
                HYPHEN + generateUniqueNum() +
                HYPHEN + generateUniqueNum()
    }

    /**
     * 16桁ランダム英数字生成
     *
     * @return 16桁ランダム英数字
     */
    private fun generatePw(): String {
        // Draws 16 characters filtered to letters and digits, using a fresh SecureRandom as the
        // source.
        return RandomStringUtils.random(16, 0, 0, true, true, null, SecureRandom())
    }

    /**
     * Callback 成功時の処理
     */
    private fun callSucceededCallback() {
        // Any login type not listed here gets no callback at all.
        when (mLoginType) {
            EnLoginType.Auto -> {
                mListener?.onSucceededAutoLogin()
            }
            EnLoginType.Manual -> {
                // Manual and SNS logins save their credentials so a later autoLogin can reuse
                // them. RegisterNewUser only hands them to the listener, and Auto already read
                // them from preferences.
                val preferenceIO = PreferenceIO(DiaApplication.instance.applicationContext)
                preferenceIO.userId = mTempUserId
                preferenceIO.password = mTempPassword
                mListener?.onSucceededManualLogin()
            }
            EnLoginType.RegisterNewUser -> {
                mListener?.onSucceededRegisterNewUser(mTempUserId, mTempPassword)
            }
            EnLoginType.Sns -> {
                val preferenceIO = PreferenceIO(DiaApplication.instance.applicationContext)
                preferenceIO.userId = mTempUserId
                preferenceIO.password = mTempPassword
                mListener?.onSucceededSnsLogin()
            }
            else -> {}
        }
    }

    /**
     * Callback 失敗時の処理
     */
    private fun callFailedCallback() {
        when (mLoginType) {
            EnLoginType.Auto -> {
                mListener?.onFailedAutoLogin()
            }
            EnLoginType.Manual -> {
                mListener?.onFailedManualLogin()
            }
            EnLoginType.RegisterNewUser -> {
                mListener?.onFailedRegisterNewUser()
            }
            EnLoginType.Sns -> {
                mListener?.onFailedSnsLogin()
            }
            else -> {}
        }
    }

    /**
     * ユーザのUuidを取得する
     */
    private fun getUserUuid() {
        // An SNS user is looked up from the provider tokens (RETRIEVE); every other flow asks the
        // backend to register a user (REGISTER).
        val v = if (mLoginType == EnLoginType.Sns) {
            DiaApiDefine.PostAuthUserV1.RETRIEVE
        } else {
            DiaApiDefine.PostAuthUserV1.REGISTER
        }

        DiaApi.postAuthUserV1(v,
            mSnsType,
            mUserToken,
            mUserSecret,
            mToken) { statusCode, responseBody ->

            if (statusCode == HttpDefine.StatusCode.OK) {
                val post = DiaApiModel.parsePostAuthUserResult(responseBody)
                if (post != null && post.isOk()) {
                    // The response data is turned into a string and stored as the UUID before the
                    // user info request is made.
                    val userUuid = post.data.toString()
                    Logger.info("userUuid -> $userUuid")

                    MicDataManager.getInstance().userUuid = userUuid

                    getUserInfo(userUuid)

                } else {
                    // The server's resultDetail is preferred. If parsing returned null, the
                    // message is built from the status code, as in "[<code>] failed to
                    // PostAuthUser API".
                    val resultDetail =
                        post?.resultDetail ?: ("[" + statusCode + "] " + "failed to PostAuthUser API")
                    FlurryHelper.error(FlurryHelper.EnScreenId.Login, resultDetail)

                    // The API callback's thread is not guaranteed here, so the listener is reached
                    // through the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        callFailedCallback()
                    }
                }
            } else {
                Logger.err("getUserUuid Failed ")
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.Login,
                    "[" + statusCode + "] " + "failed to PostAuthUser API"
                )

                GlobalScope.launch(Dispatchers.Main) {
                    callFailedCallback()
                }
            }
        }
    }

    /**
     * ユーザ情報を取得する
     * @param userUuid ユーザID
     */
    private fun getUserInfo(userUuid: String?) {
        // A null UUID returns without a request and without any listener callback.
        if (userUuid != null) {
            DiaApi.getInfoUserV1(
                DiaApiDefine.GetInfoUserV1.BASIC_INFO,
                userUuid
            ) { statusCode, responseBody ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    val get = DiaApiModel.parseGetUserInfoPropertyResult(responseBody)
                    if (get != null && get.isOk()) {
                        // The info and mic list are stored before the success callback, so the
                        // listener can read them from MicDataManager right away.
                        MicDataManager.getInstance().loggedUserInfo = get
                        MicDataManager.getInstance().lstMicUuid = get.data.myMicList

                        GlobalScope.launch(Dispatchers.Main) {
                            callSucceededCallback()
                        }
                    } else {
                        val resultDetail = get?.resultDetail
                            ?: ("[" + statusCode + "] " + "failed to GetInfoUser API")
                        FlurryHelper.error(FlurryHelper.EnScreenId.Login, resultDetail)

                        GlobalScope.launch(Dispatchers.Main) {
                            callFailedCallback()
                        }
                    }
                } else {
                    Logger.err("getUserInfo Failed ")
                    FlurryHelper.error(
                        FlurryHelper.EnScreenId.Login,
                        "[" + statusCode + "] " + "failed to GetInfoUser API"
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        callFailedCallback()
                    }
                }
            }
        }
    }

    /* ------------------------------------------------------*
     |* ICognitoHelper
     * ------------------------------------------------------*/

    /**
     * UserPoolログイン成功時のコールバック
     * */
    override fun onCognitoLoginSucceeded() {
        // A Cognito login alone is not reported as success; the backend UUID and info lookups must
        // also succeed first.
        getUserUuid()
    }

    /**
     * UserPoolログイン失敗時のコールバック
     * */
    override fun onCognitoLoginFailed() {
        GlobalScope.launch(Dispatchers.Main) {
            callFailedCallback()
        }
    }

    /**
     * UserPool新規登録成功時のコールバック
     * */
    override fun onCognitoSignUpSucceeded() {
        // Sign-up happens only in the register and SNS flows; both then log in with the
        // credentials they just generated. Other types do nothing here.
        when (mLoginType) {
            EnLoginType.RegisterNewUser, EnLoginType.Sns -> {
                // The fields are non-null Strings, so this check only catches empty values.
                if (!mTempUserId.isNullOrEmpty() && !mTempPassword.isNullOrEmpty()) {
                    val cognitoHelper = CognitoHelper(context, this)
                    cognitoHelper.userLogin(mTempUserId, mTempPassword)
                } else {
                    Logger.err("userId/password is null: userId -> " + mTempUserId + " ")

                    GlobalScope.launch(Dispatchers.Main) {
                        callFailedCallback()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * UserPool新規登録失敗時のコールバック
     * */
    override fun onCognitoSignUpFailed() {
        GlobalScope.launch(Dispatchers.Main) {
            callFailedCallback()
        }
    }

}
