/*
 * Handles the result of a first fetch step. A false result shows the connection-error string
 * through the presenter's listener and stops. A true result starts the photo and route-history
 * fetches, and once route history answers, the route-detail fetch. stateMonitor slots 0, 1 and 2
 * turn true as the first step, the photo fetch and the route-history fetch respond, so the list
 * needs at least three elements. Listener calls are posted to the main dispatcher.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FetchStateCallback(private val fetch: MyMicFetch,
                                 private val stateMonitor: MutableList<Boolean>) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // 状態を更新する
        stateMonitor[0] = true

        if (!p1) {
            // 接続エラー
            GlobalScope.launch (Dispatchers.Main) {
                val str = fetch.presenter.appContext.getString(R.string.LBL_CONNECT_ERROR)
                fetch.presenter.listener.onErrorOccurred(str)
            }
            return
        }

        // getInfoMicPhoto()を実行
        fetch.presenter.getInfoMicPhoto { p2 ->
            // 状態を更新する
            stateMonitor[1] = true

            if (p2) {
                // 画面をリロードする
                GlobalScope.launch (Dispatchers.Main) {
                    fetch.presenter.listener.completedFetchInfoMicPhoto()
                    fetch.presenter.listener.completedFetchInfoMicBasic()
                }
            }
        }

        // getRouteHistory()を実行
        fetch.presenter.getRouteHistory { p2 ->
            // 状態を更新する
            stateMonitor[2] = true

            if (p2) {
                //　画面をリロードする
                GlobalScope.launch (Dispatchers.Main) {
                    // getRouteHistory を完了
                    fetch.presenter.listener.completedFetchInfoRoute()
                }
            }
            // getRouteDetailHistory()を実行
            fetch.presenter.getRouteDetailHistory { p3 ->
                if (p3) {
                    //　画面をリロードする
                    GlobalScope.launch (Dispatchers.Main) {
                        // getRouteDetailHistory を完了
                        fetch.presenter.listener.completedFetchInfoRouteDetails()
                    }
                }
            }
        }
    }

}
