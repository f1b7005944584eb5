/*
 * Receives the result of the OBB download request and reports it to the provider's listener on the
 * main thread as a boolean. The file path argument is not read.
 */
package jp.co.pelrira.diamond.provider

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * OBB(拡張ファイル)をダウンロードした時のコールバック処理
 *
 */
class DownloadObbCallback(
    private val provider: BmpResourceProvider
) : (HttpDefine.StatusCode, String) -> Unit {
    override fun invoke(status: HttpDefine.StatusCode, filePath: String) {
        var cbStatus = true
        // Any status other than OK counts as failure and is logged, not only network errors.
        if (status != HttpDefine.StatusCode.OK) {
            cbStatus = false
            FlurryHelper.error(
                FlurryHelper.EnScreenId.Unknown,
                "[$status] failed to getObbFile API"
            )
        }
        GlobalScope.launch(Dispatchers.Main) {
            provider.listener.finishDownloadObb(cbStatus)
        }
    }
}
