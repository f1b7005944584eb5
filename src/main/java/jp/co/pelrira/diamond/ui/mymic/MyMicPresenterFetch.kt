package jp.co.pelrira.diamond.ui.mymic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * マイク情報フェッチ
 */
private suspend fun MyMicPresenter.fetchMicInfo() {
    // One flag per chained request (basic info, route detail, NTP time); each is set as soon as
    // its callback runs, whether or not it succeeded.
    val monitor = mutableListOf(false, false, false)
    getInfoMicBasic { isSuccess ->
        monitor[0] = true

        if (!isSuccess) return@getInfoMicBasic
        getRouteDetailWithHistory { isSuccessRouteDetail ->
            monitor[1] = true

            if (!isSuccessRouteDetail) return@getRouteDetailWithHistory
            // NTPを取得する
            getNTPTime { isSuccessGetNTP ->
                monitor[2] = true
            }
        }
    }

    // 非同期リクエストが完了するのを待つ
    while (true) {
        // Polls every 500 ms until all three flags are true.
        if (monitor.all { it }) {
            break
        }
        Thread.sleep(500)
    }

    // The view model rebuild and the listener call run on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
        viewModel.rebuildMyMicInfo()
        listener.onLoadedData(viewModel.title, viewModel.myMicInfoList)
    }
}
