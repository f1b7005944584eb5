/*
 * Callbacks for a photo-selection screen covering view refreshes, upload completion and state
 * changes; only onErrorOccurred has a default body, which ignores the message.
 */
package jp.co.pelrira.diamond.ui.startup

interface IPhotoSelect {

    /**
     * ビューの切替後にビューの画像更新を行う
     */
    fun updateViewServerPhoto()

    /**
     * ビューの切替後にビューの画像更新を行う
     */
    fun updateViewLocalPhoto()

    /**
     * サーバーへのアップロード処理の完了
     */
    fun completedUploadImage()

    /**
     * 画面上の表示状態の変更
     */
    fun onChangedScreenState(state: PhotoSelectViewModel.EnScreenState)

    /**
     * エラー発生
     */
    fun onErrorOccurred(errMsg: String) {}
}
