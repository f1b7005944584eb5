/*
 * Handles the storage manager's state change after an OBB mount request and tells the provider's
 * listener, on the main thread, whether mounting succeeded. The shared isMounted flag lets only
 * the first MOUNTED event count. On success, the mounted path is stored in
 * BmpResourceProvider.mountedFilePath.
 */
package jp.co.pelrira.diamond.provider

import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * OBB(拡張ファイル)マウント時に呼ばれるリスナー
 *
 */
class MountObbListener(
    private val provider: BmpResourceProvider,
    private val isMounted: Ref.BooleanRef,
    private val storageManager: StorageManager
) : OnObbStateChangeListener() {
    override fun onObbStateChange(path: String?, state: Int) {
        // The timeout is cancelled before any other check, so even an ignored or failed event
        // stops it.
        provider.cancelMountTimeoutHandler()
        // Once a mount has succeeded, later events, including failures, are ignored and give no
        // second callback.
        if (isMounted.element) return
        if (state != OnObbStateChangeListener.MOUNTED) {
            FlurryHelper.error(
                FlurryHelper.EnScreenId.Unknown,
                "obb mount failed"
            )
            // 2回目以降の失敗はマウント回数も記録する
            if (2 <= BmpResourceProvider.mountCnt) {
                FlurryHelper.error(
                    FlurryHelper.EnScreenId.Unknown,
                    "mountCnt: ${BmpResourceProvider.mountCnt}"
                )
                Logger.info("--------mountCnt: ${BmpResourceProvider.mountCnt}---------")
            }

            GlobalScope.launch(Dispatchers.Main) {
                provider.listener.finishMountObb(false)
            }
            return
        }
        isMounted.element = true
        val mountedObbPath = storageManager.getMountedObbPath(path)
        // A null mounted path is stored as an empty string.
        BmpResourceProvider.mountedFilePath = mountedObbPath ?: ""

        GlobalScope.launch(Dispatchers.Main) {
            provider.listener.finishMountObb(true)
        }
    }
}
