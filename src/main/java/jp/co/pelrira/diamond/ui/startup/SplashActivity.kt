/*
 * Runs the startup splash screen: it shows the version label, then on resume checks permissions,
 * loads notice data from the server, makes sure the OBB resource file is present and mounted, and
 * finally auto-logs in. Each step starts only from the previous step's callback, so the order is
 * permission, notice data, OBB download or mount, login. BmpResourceProvider reports its download
 * and mount results back through finishDownloadObb and finishMountObb. Every failure ends in an
 * alert that either closes the activity or retries.
 */
package jp.co.pelrira.diamond.ui.startup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.analysis.FlurryHelper.EnEventId.StartView
import jp.co.pelrira.diamond.analysis.FlurryHelper.EnScreenId.Splash
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode
import jp.co.pelrira.diamond.model.AppVersion
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import jp.co.pelrira.diamond.provider.IBmpResourceProvider
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.startup.tutorial.InitialLaunchActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 起動時のスプラッシュ画面.
 */
class SplashActivity : BaseActivity(), IBmpResourceProvider {

    /** 一定時間待ってから次のActivityを起動させる遅延ポスト用ハンドラ. */
    private val mDelayHandler = Handler()
    /**
     * The provider is given this activity, so its results come back through the
     * IBmpResourceProvider overrides below.
     */
    internal val mRscProvider: BmpResourceProvider = BmpResourceProvider(this)
    private val mViewModel: SplashViewModel = SplashViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // When getPlaceNameRid returns null, the layout's own image stays in place.
        mViewModel.getPlaceNameRid()?.let {
            findViewById<ImageView>(R.id.splash_place_name).setImageDrawable(it)
        }

        FlurryHelper.event(Splash, StartView, "")

        val appVer = findViewById<TextView>(R.id.app_version_tutorial)
        // The label uses the same "1.2.0" literal that getNoticeData compares against the server's
        // permitted version.
        appVer.text = "${getString(R.string.LBL_APP_VER)} 1.2.0"
    }

    override fun onResume() {
        super.onResume()

        // onResume runs again after dialogs and returns from other screens; while isShowAlert is
        // true, the chain is not restarted for this resume.
        if (isShowAlert) return

        // A false result shows the permission message, and OK finishes the activity, so startup
        // goes no further.
        checkPermission {
            if (!it) {
                showOneButtonAlert("", String.format(getString(R.string.MSG_GIVE_PERMISSIONS), getString(R.string.app_name)), getString(R.string.LBL_OK)) {
                    finish()
                }
            } else {
                // The completion runs only when the server reports it is working and this client
                // version is still permitted.
                getNoticeData {
                    // OBBの有無チェック: なければダウンロード
                    if (BmpResourceProvider.isObbFileExist()) {
                        val mProgress = findViewById<ProgressBar>(R.id.splash_progress_bar)
                        mProgress.visibility = View.VISIBLE
                        // The progress bar stays visible until finishMountObb hides it in a login
                        // callback.
                        mRscProvider.mountObb()
                    } else {
                        showOneButtonAlert(getString(R.string.MSG_WARNING), getString(R.string.MSG_DOWNLOAD), getString(R.string.LBL_OK)) {
                            findViewById<ProgressBar>(R.id.splash_progress_bar).visibility = View.VISIBLE
                            // The download starts only after the user dismisses the warning; its
                            // result arrives in finishDownloadObb.
                            mRscProvider.downloadObb()
                        }
                    }
                }
            }
        }
    }

    /**
     * Used when mounting fails; OK closes the activity.
     */
    private fun showRestartDialog() {
        showOneButtonAlert("", getString(R.string.MSG_OTHER_ERROR), getString(R.string.LBL_OK)) {
            finish()
        }
    }

    /**
     * On success it goes straight to mounting, so a fresh download continues the same way as an
     * existing file.
     */
    override fun finishDownloadObb(status: Boolean) {
        if (status) {
            mRscProvider.mountObb()
        } else {
            showOneButtonAlert("", getString(R.string.LBL_CONNECT_ERROR), getString(R.string.LBL_OK)) {
                finish()
            }
        }
    }

    /**
     * The alert and the retry callback are both launched on the Main dispatcher, so callers such
     * as the DiaApi callback can use it.
     */
    internal fun showConnectionError(cb: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            showOneButtonAlert(getString(R.string.MSG_CONNECT_ERROR), getString(R.string.LBL_CONNECT_ERROR), getString(R.string.LBL_OK)) {
                GlobalScope.launch(Dispatchers.Main) {
                    cb()
                }
            }
        }
    }

    internal fun getNoticeData(completion: () -> Unit) {
        // Three failure cases lead to the same retry: a non-OK status, a parse that returns null,
        // and a server that is not working. Each calls getNoticeData again with the same
        // completion, and there is no limit on retries.
        DiaApi.getNoticeDataV1 { statusCode, response ->
            if (StatusCode.OK == statusCode) {
                val noticeData = DiaApiModel.parseGetNoticeDataResult(response)
                if (null != noticeData) {
                    // The data is stored before the working check, so a not-working notice is
                    // still saved.
                    DiaGenericDataStore.getInstance().noticeData = noticeData

                    if (noticeData.isWorkingAll) {
                        // バージョンチェック
                        val currentAppVer = AppVersion.createFromVersionName("1.2.0")
                        // For example, if the permitted version is 1.3.0 and the current one is
                        // 1.2.0, OK opens the store page and completion is never called.
                        if (noticeData.permittedClientVersion > currentAppVer) {
                            // 強制アプリ更新
                            showOneButtonAlert("", getString(R.string.MSG_VERUP), getString(R.string.LBL_OK)) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.co.pelrira.diamond")
                                    val intent = Intent(Intent.ACTION_VIEW).apply { data = uri }
                                    startActivity(intent)
                                }
                            }
                        } else {
                            // APIドメイン更新
                            DiaApplication.getInstance().updateDiaApiDomain(noticeData.apiDomain)
                            // The domain is updated first, so API calls made after completion use
                            // noticeData.apiDomain.
                            completion()
                        }
                    } else {
                        // サーバが稼働していない場合
                        FlurryHelper.error(Splash, "[$statusCode] server is not working")
                        // 接続エラー
                        showConnectionError {
                            getNoticeData(completion)
                        }
                    }
                } else {
                    // Parse失敗
                    FlurryHelper.error(Splash, "[$statusCode] failed to GetNoticeDataV1 API")
                    // 接続エラー
                    showConnectionError {
                        getNoticeData(completion)
                    }
                }
            } else {
                // 通信失敗
                FlurryHelper.error(Splash, "[$statusCode] failed to GetNoticeDataV1 API")
                // 接続エラー
                showConnectionError {
                    getNoticeData(completion)
                }
            }
        }
    }

    override fun finishMountObb(status: Boolean) {
        if (status) {
            // The location controller is activated before the delayed login.
            StartUpController.getInstance(DiaApplication.getInstance().applicationContext).activateLocationController()

            // This waits 1000 ms after a successful mount before auto-login starts.
            mDelayHandler.postDelayed({
                // autoLogin is started on the Default dispatcher; each listener method hides the
                // progress bar and leaves this screen with activityTransition.
                GlobalScope.launch(Dispatchers.Default) {
                    StartUpController.getInstance(DiaApplication.getInstance().applicationContext).autoLogin(object : IStartUpController {
                        override fun onSucceededAutoLogin() {
                            val progress = findViewById<ProgressBar>(R.id.splash_progress_bar)
                            progress.visibility = View.GONE
                            activityTransition(DropAnimationActivity::class.java, false, false)
                        }

                        override fun onFailedAutoLogin() {
                            val progress = findViewById<ProgressBar>(R.id.splash_progress_bar)
                            progress.visibility = View.GONE
                            // When auto-login fails, the user is sent to the initial-launch flow
                            // instead of DropAnimationActivity.
                            activityTransition(InitialLaunchActivity::class.java, false, false)
                        }
                    })
                }
            }, 1000)
        } else {
            // 内部エラー
            showRestartDialog()
        }
    }
}
