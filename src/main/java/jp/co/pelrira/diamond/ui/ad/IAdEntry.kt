package jp.co.pelrira.diamond.ui.ad

/**
 * 広告登録のViewを示すインターフェース
 */
interface IAdEntry {
    /*
     * Viewを更新します。
     */
    fun updateView()

    /**
     * エラーハンドリング時にViewを更新します。
     */
    fun onErrorOccurred(title: String, msg: String)

    /**
     * 画像がライブラリに保存されたことを通知します。
     */
    fun onFinishSavePhoto(isFront: AdEntryViewModel.RequestCode)

    /**
     * 画像のサーバーへのアップロードが完了したことを通知します。
     */
    fun finishUpload(articleUuid: String)

    // The presenter reads its error texts through the view (an Activity).
    fun getString(resId: Int): String
}
