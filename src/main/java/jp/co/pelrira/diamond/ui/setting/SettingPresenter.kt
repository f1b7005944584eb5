/*
 * Handles the settings actions that go past the view: clearing the stored login, building the
 * support-mail body and picking the help page URL. Logout and page selection report to the
 * ISetting listener by launching on Dispatchers.Main in GlobalScope, so the callback runs on the
 * main thread.
 */
package jp.co.pelrira.diamond.ui.setting

import android.os.Build
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingPresenter(private val listener: ISetting) {

    fun logout() {
        val ctx = DiaApplication.instance!!.applicationContext;
        // アプリ内で保持してるユーザ関連情報削除
        PreferenceIO(ctx!!).clearLoggedUserData()

        // アプリの初期起動画面に遷移
        GlobalScope.launch(Dispatchers.Main) {
            listener.onLogoutCompleted()
        }
    }

    fun createMsg() : String{
        val ctx = DiaApplication.instance!!.applicationContext;

        val appVer = "[1.2.0]"
        val appDei = "[" + Build.MODEL + "]"
        val os = "[" + ctx.getString(R.string.LBL_ANDROID) + Build.VERSION.RELEASE + "]"
        val uuid = "[" + MicDataManager.instance.userUuid.toString() + "]"

        val line = ctx.getString(R.string.LBL_SEPARATOR)
        val apps = ctx.getString(R.string.LBL_APP_VER) + appVer
        val device = ctx.getString(R.string.LBL_DEVICE) + appDei
        val osVer = ctx.getString(R.string.LBL_OS) + os
        val userUuid = ctx.getString(R.string.LBL_USER_UUID) + uuid


        // Gives the separator, then app version, device model, OS label with release, and user
        // UUID. Each sits on its own line as a label followed by a bracketed value, with no
        // trailing newline.
        return line + "\n" + apps + "\n" + device + "\n" + osVer + "\n" + userUuid
    }

    fun selectPageUrl(pageName: FlurryHelper.EnScreenId) {
        // Any screen id other than WebTOS, WebQA included, resolves to the Q&A URL.
        val page: String = if (pageName == FlurryHelper.EnScreenId.WebTOS) {
            DiaApplication.instance!!.applicationContext!!.getString(R.string.terms_of_service_url)
        } else {
            DiaApplication.instance!!.applicationContext!!.getString(R.string.qa_url)
        }

        GlobalScope.launch(Dispatchers.Main) {
            this@SettingPresenter.listener.openWebPage(page)
        }
    }
}
