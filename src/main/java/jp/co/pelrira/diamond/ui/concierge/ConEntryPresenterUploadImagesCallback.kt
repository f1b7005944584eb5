/*
 * Records one image upload's outcome: an OK status marks the file Success in the shared monitor
 * and appends the returned uuid, while any other status marks it Error and logs it.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.ui.concierge.ConEntryPresenter.EnPhotoState
import java.io.File

class ConEntryPresenterUploadImagesCallback(
    private val file: File,
    private val userUuid: String,
    private val currentTimeMils: Long,
    private val monitor: MutableMap<String, EnPhotoState>,
    private val uploadedUuidList: MutableList<String>
) : (HttpDefine.StatusCode, String) -> Unit {
    override fun invoke(statusCode: HttpDefine.StatusCode, uploadUuid: String) {
        if (statusCode == HttpDefine.StatusCode.OK) {
            // The monitor is keyed by file name, so the waiting entry must use file.name;
            // otherwise a new key is added and the old entry stays Unknown.
            monitor[file.name] = EnPhotoState.Success
            uploadedUuidList.add(uploadUuid)
        } else {
            monitor[file.name] = EnPhotoState.Error
            FlurryHelper.error(
                FlurryHelper.EnScreenId.ConEntry,
                "[${statusCode}] failed to PutPhotoFf API"
            )
        }

    }
}
