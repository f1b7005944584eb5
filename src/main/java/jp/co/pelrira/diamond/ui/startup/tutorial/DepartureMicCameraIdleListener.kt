/*
 * Acts once when the map camera stops after DepartureMicActivity has moved it: asks the activity's
 * presenter to receive the photo and branches on the callback's success flag. On failure, a
 * one-button alert is shown, and its button sends the user back to SplashActivity.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import com.mapbox.mapboxsdk.maps.MapboxMap
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.ui.startup.SplashActivity
import jp.co.pelrira.diamond.util.PreferenceIO

// マップの移動完了後に写真を受信し、成功時はミックの移動を表示する。失敗時はログイン情報を消去してエラーを表示する。
class DepartureMicCameraIdleListener(private val activity: DepartureMicActivity): MapboxMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        // 一度だけ実行するため、このリスナーを削除する
        this.activity.mMapBox?.removeOnCameraIdleListener(this)

        this.activity.mPresenter.receiveCmemPhoto { isSuccess: Boolean ->
            if (isSuccess) {
                this.activity.showMicMove()
            } else{
                val applicationContext = DiaApplication.instance.applicationContext
                // Stored login data is cleared before the alert appears, so it is gone whether or
                // not the user taps the button.
                PreferenceIO(applicationContext).clearLoggedUserData()
                this.activity.showOneButtonAlert(
                    this.activity.getString(R.string.MSG_CONNECT_ERROR),
                    this.activity.getString(R.string.LBL_CONNECT_ERROR),
                    this.activity.getString(R.string.LBL_YES)
                ) {
                    this.activity.activityTransition(SplashActivity::class.java, false, false)
                }
            }
        }
    }
}
