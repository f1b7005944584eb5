/*
 * Records the outcome of one restored photo: on true it calls FileIO.renameLocalFile with the UUID
 * and new name, enables the front photo (index 0) or back photo (any other index), and marks the
 * UUID Success in the shared monitor; on false it marks Error.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.util.FileIO

/**
 * 画像リネーム完了コールバック
 * @param uuid 予め割り当てられていたUUID
 * @param newFileName この画像の新しい名前
 * @param index ビュー上での画像の位置（0：表、1：裏）
 */
class PhotoRenameCallback(
        private val uuid: String,
        private val newFileName: String,
        private val index: Int,
        private val outer: RestoreArticleInfoCallback,
        private val monitor: MutableMap<String, AdEntryPresenter.EnPhotoState>) : (Boolean) -> Unit {

    override fun invoke(rename: Boolean) {
        if (rename) {
            FileIO.renameLocalFile(uuid, newFileName)
            if (index == 0) {
                outer.presenter.viewModel.enableFrontPhoto()
            } else {
                outer.presenter.viewModel.enableBackPhoto()
            }

            // Set after the rename and enable steps, so a waiter that counts Success entries only
            // sees this photo once the photo is usable.
            monitor[uuid] = AdEntryPresenter.EnPhotoState.Success
        } else {
            monitor[uuid] = AdEntryPresenter.EnPhotoState.Error
        }
    }
}
