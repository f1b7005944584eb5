package jp.co.pelrira.diamond.ui.ad

/**
 * 広告詳細のViewを示すインターフェース
 */
interface IAdDetail {
    /*
     * Viewを更新します。
     */
    fun  updateView()

    /**
     * エラーハンドリング時にViewを更新します。
     */
    fun  onErrorOccurred(lbl: String, msg: String)
}
