/*
 * Polls monitor every 200 ms, blocking the thread until no value is false, then calls
 * callback(true).
 */
package jp.co.pelrira.diamond.ui.mymic

/**
 * GetRouteDetailHistoryV1/GetLatestContactStatusV1の完了待ち
 */
internal suspend fun waitRouteDetailHistory(
    monitor: Map<String, Boolean>,
    callback: (Boolean) -> Unit
) {
    while (true) {
        Thread.sleep(200)
        if (monitor.filterValues { !it }.isEmpty()) {
            break
        }
    }
    callback(true)
}
