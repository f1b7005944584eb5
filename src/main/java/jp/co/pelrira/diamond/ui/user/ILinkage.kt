package jp.co.pelrira.diamond.ui.user

/**
 * DIAMOND_TUTORIAL_LINKAGE View
 */
interface ILinkage {

    /**
     * View更新
     */
    fun updateView()

    /**
     * SNS連携完了
     * @param status true: 成功 / false: 失敗
     */
    fun onLinkCompleted(status: Boolean)
}
