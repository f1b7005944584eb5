/*
 * Asks the presenter's listener to refresh the screen for the given fetch.
 */
package jp.co.pelrira.diamond.ui.mymic

fun fetchUpdateView(fetch: MyMicFetch) {
    // 画面の表示を更新する.
    fetch.presenter.listener.updateView()
}
