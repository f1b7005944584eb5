/*
 * Records one photo upload's result in a shared monitor map, under the file's name rather than the
 * UUID, and logs any failure.
 */
package jp.co.pelrira.diamond.ui.ad

import java.io.File
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.HttpDefine

/**
 * 写真アップロードコールバック
 */
internal class UploadImageCallback(
    private val file: File,
    private val userUuid: String,
    private val currentTimeMils: Long,
    private val monitor: MutableMap<String, AdEntryPresenter.EnPhotoState>,
    private val uploadedUuidList: MutableList<String>) :
    ((HttpDefine.StatusCode, String) -> Unit) {

    override fun invoke(stat: HttpDefine.StatusCode, uploadUuid: String) {

        if (stat == HttpDefine.StatusCode.OK) {
            monitor[file.name] = AdEntryPresenter.EnPhotoState.Success

            // The returned UUID is added only on OK, so the list holds one UUID per successful
            // file, in the order the callbacks run.
            uploadedUuidList.add(uploadUuid)

        } else {
            //ひとつでも失敗してたら失敗
            monitor[file.name] = AdEntryPresenter.EnPhotoState.Error

            //ログ
            FlurryHelper.error(FlurryHelper.EnScreenId.AdEntry,
                "[$stat] failed to PutPhotoFf API")
        }
    }
}
