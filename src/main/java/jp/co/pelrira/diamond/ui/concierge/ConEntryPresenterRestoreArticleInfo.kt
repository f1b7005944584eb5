/*
 * Turns a successful article-info restore into local front and back photos: each uuid's file is
 * renamed if it is already on disk, otherwise it is downloaded, and a background loop waits for
 * all of them before calling finished. The monitor map, keyed by uuid, carries each photo's state
 * from Unknown to its outcome between the rename branch, the download callbacks and the loop.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.ui.concierge.ConEntryPresenter.EnPhotoState
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConEntryPresenterRestoreArticleInfo(
    private val presenter: ConEntryPresenter,
    private val finished: (isSuccess: Boolean) -> Unit
) : (Boolean, List<String>) -> Unit {
    override fun invoke(isSuccess: Boolean, uuidList: List<String>) {
        if (isSuccess) {

            // In recovery mode, success is reported at once and no files are touched.
            if (presenter.viewModel.isRecoveryMode()) {
                finished(true)
                return
            }

            val monitor = mutableMapOf<String, EnPhotoState>()
            uuidList.forEach {
                monitor[it] = EnPhotoState.Unknown
            }

            // Only the first uuid becomes front.png; every later one, e.g. a third, is also named
            // back.png.
            uuidList.forEachIndexed { index, s ->
                // 画像ファイルを復元
                // ファイル名はuuidから次の名前に変更(ローカルにあれば)
                val filename = when(index) {
                    0 -> "front.png"
                    else -> "back.png"
                }

                if (FileIO.existLocalFile(s)) {
                    FileIO.renameLocalFile(s, filename)
                    when (index) {
                        0 -> presenter.viewModel.enableFrontPhoto()
                        else -> presenter.viewModel.enableBackPhoto()
                    }
                    monitor[s] = EnPhotoState.Success
                } else {
                    val callback = RestorePhotoResultCallback(s, filename, index, presenter, monitor)
                    presenter.downloadPhoto(s, callback)
                }
            }

            GlobalScope.launch(Dispatchers.Default) {
                // 全画像の取得完了を待つ
                while (monitor.any { it.value == EnPhotoState.Unknown }) {
                    Thread.sleep(200)
                }
                val completeList = monitor.filter { it.value == EnPhotoState.Success }
                // Duplicate uuids share one map entry, so with two equal uuids the sizes differ
                // and the result is false; an empty list gives 0 == 0 and true.
                finished(completeList.size == uuidList.size)
            }
        } else {
            finished(false)
        }
    }
}
