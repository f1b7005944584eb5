package jp.co.pelrira.diamond.ui.mymic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One MyMic fetch run; FetchStateCallback and fetchUpdateView reach the presenter through it.
 */
class MyMicFetch(val presenter: MyMicPresenter)

/**
 * マイク情報フェッチ
 */
internal suspend fun fetchMyMicInfo(presenter: MyMicPresenter) {
    val fetch = MyMicFetch(presenter)
    // One flag per chained request (basic info, photos, route history); each is set as soon as
    // its callback runs, whether or not it succeeded.
    val monitor = mutableListOf(false, false, false)
    presenter.getInfoMicBasic(FetchStateCallback(fetch, monitor))

    // 非同期リクエストが完了するのを待つ
    while (true) {
        // Polls every 500 ms until all three flags are true.
        if (monitor.all { it }) {
            break
        }
        Thread.sleep(500)
    }

    // The listener call runs on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
        fetchUpdateView(fetch)
    }
}
