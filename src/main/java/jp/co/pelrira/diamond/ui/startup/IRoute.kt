/*
 * Callbacks for refreshing the view after player input and for reporting errors.
 */
package jp.co.pelrira.diamond.ui.startup

interface IRoute {

    /**
     * プレイヤー操作による表示のアップデート処理
     */
    fun updateView()

    /**
     * エラーの発生
     */
    fun onErrorOccurred(errMsg: String)
}
