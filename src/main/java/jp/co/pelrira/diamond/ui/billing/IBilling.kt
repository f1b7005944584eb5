package jp.co.pelrira.diamond.ui.billing

/**
 * 課金画面での通信に使用する関数の定義
 */
internal interface IBilling {
	/**
	 * アイテムのリストの更新を行う
	 */
	fun updateItemList()

	/**
	 * 購入を完了時に呼び出す
	 */
	fun completePurchase(resultPoint: Int)

	/**
	 * 通信中止等が発生した際にエラーメッセージを表示する
	 */
	fun onErrorOccurred(msg: String)
}
