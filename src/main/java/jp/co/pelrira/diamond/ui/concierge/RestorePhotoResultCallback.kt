/*
 * Completes one photo restore: on success it renames the file stored under the UUID and enables
 * the matching photo slot, then records Success or Error in the shared monitor map that
 * waitForPhotoResults polls.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.ui.concierge.ConEntryPresenter.EnPhotoState
import jp.co.pelrira.diamond.util.FileIO

class RestorePhotoResultCallback(
    private val uuid: String, private val newFileName: String, private val idx: Int,
    private val presenter: ConEntryPresenter, private val monitor: MutableMap<String, EnPhotoState>
) : (Boolean) -> Unit {

    override fun invoke(done: Boolean) {
        if (done) {
            FileIO.renameLocalFile(uuid, newFileName)
            // Index 0 is the front photo and any other index is the back.
            if (idx == 0) {
                presenter.viewModel.enableFrontPhoto()
            } else {
                presenter.viewModel.enableBackPhoto()
            }
            // Setting a state other than Unknown is what lets the polling loop in
            // waitForPhotoResults finish.
            monitor[uuid] = EnPhotoState.Success
        } else {
            monitor[uuid] = EnPhotoState.Error
        }
    }
}
