/*
 * Blocks the calling thread, checking the monitor every 200 ms until no entry is Unknown. It then
 * calls outer.finished with true only if the Success count equals the number of UUIDs.
 */
package jp.co.pelrira.diamond.ui.ad

class RestorePhotoWaiter(
        private val outer: RestoreArticleInfoCallback,
        private val monitor: Map<String, AdEntryPresenter.EnPhotoState>,
        private val uuidList: List<String>) {
    fun run() {
        // ローカルへの画像保存処理部分の完了待ち
        while (true) {
            Thread.sleep(200)

            // Unknownの個数が0か否か判定する
            if (monitor.filterValues { it == AdEntryPresenter.EnPhotoState.Unknown }.isEmpty()) {
                break
            }
        }

        // ローカルへの保存に成功した個数 = 対象画像数か判定する
        outer.finished(monitor.filterValues { it == AdEntryPresenter.EnPhotoState.Success }.size == uuidList.size)
    }
}
