package jp.co.pelrira.diamond.ui.startup

/**
 * Called back once the drop animation finishes, with the login outcome.
 */
interface IDropAnimation {
    /**
     * 落下アニメーション演出終了時のコンシェルジュ表示処理
     *
     * @param success ログイン成功可否
     */
    fun completedDropProcess(success: Boolean)
}
