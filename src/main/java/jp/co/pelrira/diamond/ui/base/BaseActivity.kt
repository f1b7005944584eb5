/*
 * Base activity that keeps the navigation bar hidden, logs each screen appearance, and ends the
 * task with an alert when the OBB file is missing on any screen other than Splash. The
 * onResumeCalledAlready flag limits these checks to one run per resume: it is set in onResume,
 * cleared in onPause, and carried across recreation through the saved-instance bundle.
 * checkPermission stores its callback in a field, and onRequestPermissionsResult later reads that
 * field, so checkPermission must run before any result arrives. Both alert helpers share
 * isShowAlert so that only one dialog is open at a time.
 */
package jp.co.pelrira.diamond.ui.base

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.provider.BmpResourceProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** すべてのアクティビティの基底クラス */
open class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key under which activityTransition stores the caller's Bundle as a nested
         * Bundle.
         */
        const val EXTRA_DATA_KEY = "extra_data_key"
        /**
         * Key for the saved-instance bundle, not for SharedPreferences.
         */
        private const val ON_RESUME_CALLED_PREFERENCE_KEY = "onResumeCalled"
    }

    var onResumeCalledAlready = false
    var isShowAlert = false
    /**
     * Set only by checkPermission; it stays uninitialized until that method has run at least once.
     */
    private lateinit var completionCheckPermission: (Boolean) -> Unit

    private fun toggleFullScreen() {
        val decor = window.decorView
        // Assigning the flags replaces the whole visibility set, so this hides both the status and
        // navigation bars, and the sticky immersive flag makes them reappear only briefly after a
        // swipe.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun hideNavigationBar() {
        val decor = window.decorView
        // Same as toggleFullScreen but without SYSTEM_UI_FLAG_FULLSCREEN, so the status bar stays
        // visible.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    // ライフサイクル
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start has a null bundle and gets false, so the first onResume always runs its
        // checks.
        onResumeCalledAlready = savedInstanceState?.getBoolean(ON_RESUME_CALLED_PREFERENCE_KEY) ?: false
    }

    override fun onResume() {
        super.onResume()
        // ナビゲーションバーを隠す
        hideNavigationBar()

        // onPause()を経ずに再度呼ばれた場合は再度検証不要
        if (onResumeCalledAlready) {
            return
        }
        onResumeCalledAlready = true

        // クラス名を取得
        var activityName = ""
        try {
            // 呼び出しもとの名前（≒リフレクション）
            val elm = Thread.currentThread().stackTrace[3]
            activityName = Class.forName(elm.className).simpleName
        } catch (e: Exception) {
            // 取得できなければ空文字のまま
            e.stackTrace
        }

        FlurryHelper.info(
            FlurryHelper.EnScreenId.fromActivityClassName(activityName),
            "activity will appear."
        )

        // OBBファイルが存在しなければoneButton出す（SplashActivityは除く）
        if (!BmpResourceProvider.isObbFileExist() &&
            FlurryHelper.EnScreenId.fromActivityClassName(activityName) != FlurryHelper.EnScreenId.Splash) {
            val context = DiaApplication.instance.applicationContext
            showOneButtonAlert("", context.getString(R.string.MSG_OTHER_ERROR),
                context.getString(R.string.LBL_OK)) {
                // 終了する
                finishAndRemoveTask()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so that the flag is in the bundle when the system stores the state.
        outState.putBoolean(ON_RESUME_CALLED_PREFERENCE_KEY, onResumeCalledAlready)

        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Cleared here so that the next onResume after a real pause logs the screen and checks the
        // OBB again.
        onResumeCalledAlready = false
    }

    /**
     * 指定した画面に遷移する
     * @param activityClass 遷移先のアクティビティ*.class
     * @param stack         スタックするかどうか
     * @param anime         アニメーションするかしないか
     */
    fun <T: Activity> activityTransition(activityClass: Class<T>, stack: Boolean = true, anime: Boolean = true) {
        this.activityTransition(activityClass, null, stack, anime)
    }

    fun <T: Activity> activityTransition(activityClass: Class<T>, bundle: Bundle?, stack: Boolean = true, anime: Boolean = true) {
        val intent = Intent(applicationContext, activityClass)
        // The bundle may be null; the extra is still stored under the key.
        intent.putExtra(EXTRA_DATA_KEY, bundle)
        startActivity(intent)

        if (!anime) {
            // Called right after startActivity so that the transition it has just started uses no
            // animation.
            overridePendingTransition(0, 0)
        }

        if (!stack) {
            // Without stacking, the current activity finishes and Back does not return to it.
            finish()
        }
    }


    fun checkPermission(cb: (Boolean) -> Unit) {
        completionCheckPermission = cb
        // Below API 23, permissions are granted at install time, so the callback gets true at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            completionCheckPermission(true)
            return
        }

        // パーミッチェック
        if (checkPermission(Manifest.permission.INTERNET) &&
            checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
            checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 許可を得ている
            completionCheckPermission(true)
        } else {
            // 許可を得ていないので許可を求める
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 1)
        }
    }

    private fun checkPermission(permission: String): Boolean {
        // パーミッチェック
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // 許可を得ている
            return true
        }

        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty array means the request was interrupted, so the callback is not invoked.
        if (permissions.isEmpty()) {
            return
        }
        when (requestCode) {
            1 -> {
                var allowed = true
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allowed = false
                        break
                    }
                }
                if (!allowed) {
                    var shouldCheckAgain = false
                    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                        for (permission in permissions) {
                            // For example, if the user denies location without choosing "don't ask
                            // again", the rationale check is true and the whole request is made
                            // again; after "don't ask again" it is false for every permission, and
                            // the callback gets false.
                            if (shouldShowRequestPermissionRationale(permission)) {
                                shouldCheckAgain = true
                                break
                            }
                        }
                        // 再度チェック
                        if (shouldCheckAgain) {
                            // The request is made again from a coroutine on the main thread with
                            // the same stored callback.
                            GlobalScope.launch(Dispatchers.Main) {
                                checkPermission(completionCheckPermission)
                            }
                            return
                        }
                    }
                    completionCheckPermission(false)
                }
            }
        }
    }


    /**
     * 1ボタンの汎用アラート表示メソッド
     * @param message アラート表示させるメッセージ
     */
    fun showOneButtonAlert(title: String, message: String, btnContent: String, tapedOKCb: (() -> Unit)?) {
        runOnUiThread(Runnable {
            // すでに表示されている
            if (isShowAlert) {
                // While another alert is open, no second dialog is shown, but the OK callback
                // still runs right away.
                tapedOKCb?.invoke()
                return@Runnable
            }
            isShowAlert = true

            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            // Because the dialog cannot be cancelled, pressing the button is the only way to clear
            // isShowAlert.
            builder.setCancelable(false)
            builder.setPositiveButton(btnContent) { dialog, which ->
                isShowAlert = false
                tapedOKCb?.invoke()
            }
            builder.show()
        })
    }

    /**
     * 2ボタンの汎用アラート表示メソッド
     * @param message アラート表示させるメッセージ
     */
    fun showDoubleButtonAlert(title: String, message: String, positiveBtnContent: String,
                              negativeBtnContent: String, tapedOKCb: (() -> Unit)?, tapedNGCb: (() -> Unit)?) {
        runOnUiThread {
            // すでに表示されている
            if (isShowAlert) {
                // Unlike the one-button alert, neither callback runs when another alert is already
                // open.
                return@runOnUiThread
            }
            isShowAlert = true

            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveButton(positiveBtnContent) { dialog, which ->
                // OKを選択したとき
                isShowAlert = false
                tapedOKCb?.invoke()
            }
            builder.setNegativeButton(negativeBtnContent) { dialog, which ->
                // キャンセルを選択したとき
                isShowAlert = false
                tapedNGCb?.invoke()
            }
            builder.show()
        }
    }

    /**
     * 指定したImageViewをクルクル回す
     */
    fun startRotation(image: ImageView) {
        // The pivots at 0.5 relative to the view rotate the image about its own centre; it turns
        // once every 4000 ms at a constant speed and repeats until the animation is cleared.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 4000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()
        image.startAnimation(rotateAnimation)
    }

}
