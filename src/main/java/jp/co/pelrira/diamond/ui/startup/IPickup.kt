/*
 * Callbacks a pickup screen implements; all four are abstract, and each error arrives with both a
 * title and a message.
 */
package jp.co.pelrira.diamond.ui.startup

interface IPickup {

    /**
     * プレイヤー操作による表示のアップデート処理
     */
    fun updateView()

    /**
     * Pickup情報の取得完了
     */
    fun onCompletedPickup()

    /**
     * エラーの発生
     */
    fun onErrorOccurred(title: String, errMsg: String)

    /**
     * 選択されたマイクUuidの追加
     */
    fun onAddSelectMicUuid(uuid: String)
}
