/*
 * Restores a flyer's photos once article info is fetched. Each photo UUID gets an Unknown entry in
 * a monitor map. Files already on disk are renamed to front.png or back.png, enabled on the view
 * model and marked Success. Missing ones are downloaded with a PhotoRenameCallback that shares the
 * map. A RestorePhotoWaiter on the default dispatcher then watches the map, so every entry must
 * exist before it starts.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * デフォルトコンストラクター
 */
class RestoreArticleInfoCallback(

    /**
     * チラシ登録プレゼンター
     */
    val presenter: AdEntryPresenter,

    /**
     * 終了コールバック
     */
    val finished: ((Boolean) -> Unit)
) : ((Boolean, List<String>) -> Unit) {

    /**
     * メイン処理
     *
     * @param authResponse 記事情報の取得結果
     * @param uuidList 写真のUUIDリスト
     */
    override fun invoke(authResponse: Boolean, uuidList: List<String>) {

        // 記事情報登録取得失敗時
        if (authResponse.not()) {
            // A failed fetch reports false and leaves every photo untouched.
            return finished(false)
        }

        // チラシ編集時
        if (presenter.viewModel.isRecoveryMode) {
            return finished(true)
        }

        //監視用マップを初期化
        val monitor = mutableMapOf<String, AdEntryPresenter.EnPhotoState>()
        uuidList.forEach { uuid ->
            monitor[uuid] = AdEntryPresenter.EnPhotoState.Unknown
        }

        //ダウンロードと、リネーム きっかけ
        uuidList.forEachIndexed { i, uuid ->
            val fileName = if (i == 0) "front.png" else "back.png"
            if (FileIO.existLocalFile(uuid) == false) {
                //チラシ画像をダウンロードする（keyにUUIDを使う）
                presenter.downloadPhoto(uuid, PhotoRenameCallback(uuid, fileName, i, this, monitor))
            } else {
                //所定の名前に改名
                FileIO.renameLocalFile(uuid, fileName)
                // Index 0 is the front side; every later index, such as 1 or 2, enables the back,
                // matching back.png above.
                if (i == 0) {
                    presenter.viewModel.enableFrontPhoto()
                } else {
                    presenter.viewModel.enableBackPhoto()
                }
                monitor[uuid] = AdEntryPresenter.EnPhotoState.Success
            }
        }

        //準備できるのをチェック
        GlobalScope.launch(Dispatchers.Default) { RestorePhotoWaiter(this@RestoreArticleInfoCallback, monitor, uuidList).run() }
    }
}
