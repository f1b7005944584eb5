/*
 * Fills the linkage screen's view model from stored credentials and links an external SNS account
 * through DiaApi.postIdpUserV1. setupView copies the saved user id and password into
 * LinkageViewModel and asks the listener to redraw. linkSns reports each API callback to the
 * listener through onLinkCompleted, always posted to the main thread, and logs every failure
 * through FlurryHelper.
 */
package jp.co.pelrira.diamond.ui.user

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.util.PreferenceIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * DIAMOND_TUTORIAL_LINKAGE Presenter
 */
class LinkagePresenter(private val listener: ILinkage, private val viewModel: LinkageViewModel) {

    private val mPreference = PreferenceIO(DiaApplication.instance.applicationContext)

    /**
     * View反映
     */
    fun setupView() {
        // If either the stored id or the password is null, the method returns without updating the
        // view model or notifying the listener.
        val userId = mPreference.userId ?: return
        val pass = mPreference.password ?: return
        viewModel.update(userId, pass)
        GlobalScope.launch(Dispatchers.Main) {
            listener.updateView()
        }
    }

    /**
     * SNS連携
     */
    fun linkSns(
        type: DiaApiDefine.ExternalProviderID,
        userToken: String = "",
        userSecret: String = "",
        accessToken: String = ""
    ) {
        DiaApi.postIdpUserV1(
            type,
            userToken,
            userSecret, accessToken
        ) { status, response ->
            val httpStatus = status
            if (httpStatus == HttpDefine.StatusCode.OK) {
                // 結果解析チェック
                val result: DiaApiResult<String>? = DiaApiResult.parse(response)
                // Success needs both an OK HTTP status and a parsed result. Comparing with true
                // makes any isOk value other than true count as failure.
                if (result != null && true == result.isOk) {
                    // 成功
                    GlobalScope.launch(Dispatchers.Main) {
                        listener.onLinkCompleted(true)
                    }
                    // Returning here skips the shared failure notification at the end. Every other
                    // path falls through to it.
                    return@postIdpUserV1
                } else {
                    // Prefers the server's resultDetail. If parsing gave null, the fallback
                    // message carries the raw status value instead.
                    val msg = result?.resultDetail ?: "[$status] failed to PostIdpUser API"
                    // SNS連携失敗
                    FlurryHelper.error(FlurryHelper.EnScreenId.Linkage, msg)
                }
            } else {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.Linkage,
                    "[$status] failed to PostIdpUser API"
                )
            }
            GlobalScope.launch(Dispatchers.Main) {
                listener.onLinkCompleted(false)
            }
        }
    }
}
