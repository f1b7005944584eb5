/*
 * Blocks the calling thread, polling the monitor every 200 ms until no entry is Unknown, then
 * reports success only when the Success count equals files.size, passing the uuid list either way.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.ui.concierge.ConEntryPresenter.EnPhotoState
import java.io.File

/**
 * アップロードの完了待ちをする
 * 終わったらfinishCbを呼び出す。
 *
 * @param finishCb (isSuccess, uploadedUuidList) -> Unit
 */
fun waitForUploads(
    monitor: Map<String, EnPhotoState>,
    finishCb: (isSuccess: Boolean, uuidList: MutableList<String>) -> Unit,
    files: List<File>,
    uploadedUuidList: MutableList<String>
) {

    while (true) {
        // Sleeping first delays even an already-settled monitor by 200 ms.
        Thread.sleep(200)

        // check monitor
        val unknownList = monitor.filter { it.value == EnPhotoState.Unknown }
        if (unknownList.isNotEmpty()) continue

        val completeList = monitor.filter { it.value == EnPhotoState.Success }

        finishCb(completeList.size == files.size, uploadedUuidList)
        break
    }
}
