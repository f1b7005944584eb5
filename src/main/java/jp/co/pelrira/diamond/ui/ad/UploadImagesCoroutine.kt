/*
 * Polls the monitor every 200 ms until no entry is Unknown. It then reports success only if the
 * Success count equals the number of files, passing the collected UUID list along. Thread.sleep
 * blocks the thread instead of suspending.
 */
package jp.co.pelrira.diamond.ui.ad

import java.io.File

/**
 * アップロード処理状態監視コルーチン
 * すべて所定の処理が終わったら、完了コールバックを呼ぶ
 */
internal class UploadImagesCoroutine(
    private val monitor: MutableMap<String, AdEntryPresenter.EnPhotoState>,
    private val finishCb: ((Boolean, MutableList<String>) -> Unit),
    private val files: List<File>,
    private val uploadedUuidList: MutableList<String>) {

    suspend fun execute() {

        //すべて処理し終わってるのを待つ
        while (true) {
            Thread.sleep(200)
            val waitingMap = mutableMapOf<String, AdEntryPresenter.EnPhotoState>()
            var allChecked = true
            // waitingMap gathers the entries still Unknown; allChecked is reset for each entry and
            // only drives that test.
            monitor.forEach { mapEntry ->
                allChecked = mapEntry.value == AdEntryPresenter.EnPhotoState.Unknown
                if (allChecked) {
                    waitingMap[mapEntry.key] = mapEntry.value
                }
            }
            if (waitingMap.size == 0) { break }
        }

        //成功したファイルの取得
        val successMap = mutableMapOf<String, AdEntryPresenter.EnPhotoState>()
        // With no files and an empty map, the loop exits after one sleep, and 0 == 0 reports
        // success.
        monitor.forEach { mapEntry ->
            if (mapEntry.value == AdEntryPresenter.EnPhotoState.Success) {
                successMap[mapEntry.key] = mapEntry.value
            }
        }

        //転送したファイル数と成功したファイル数が一致しているときは、成功
        val successAll = (successMap.size == files.size)

        //すべて完了したら
        finishCb(successAll, uploadedUuidList)
    }
}
