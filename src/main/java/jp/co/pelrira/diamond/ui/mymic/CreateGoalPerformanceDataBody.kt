/*
 * Makes sure each favorite commemorative photo has a local file, downloading missing ones through
 * DiaApi.getPhotoV1 and saving them with CameraRollManager. It then blocks until stateMaps holds
 * no false value and notifies the presenter's listener on the main dispatcher. A photo's uuid is
 * set to true either at once when its file exists or when its download callback runs, whatever the
 * outcome.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.CameraRollManager
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.util.FileIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The wait only covers keys already in stateMaps, so pending photo uuids must be entered as false
 * beforehand; Thread.sleep blocks whichever thread calls this.
 */
fun createGoalPerformanceDataBody(presenter: MyMicPresenter,
                                  favoritePhotos: List<CommemorativePhoto>,
                                  stateMaps: MutableMap<String, Boolean>) {
    val manager = CameraRollManager.getInstance(
            DiaApplication.instance.applicationContext)

    for (photo in favoritePhotos) {
        // GetPhoto APIでダウンロードする必要があるか確認する
        val fileFullName = FileIO.buildLocalFile(photo.photoUuid)
        if (fileFullName.exists()) {
            stateMaps[photo.photoUuid] = true
        } else {
            // GetPhoto APIで記念撮影画像をダウンロードする
            DiaApi.getPhotoV1(
                    DiaGenericDataStore.getInstance()
                            .getDomain(photo.photoRegion),
                    photo.photoUuid
            ) { rCode, data ->
                if (rCode == HttpDefine.StatusCode.OK) {
                    if (data != null) {
                        // 取得した記念撮影画像を保存する
                        manager.saveCommemorativePhotoFile(
                                data, photo.photoUuid)
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.MyMic,
                            "[$rCode] failed to GetPhoto API")
                }
                // This is set even on an error status or null data, so a failed download never
                // stalls the wait below.
                stateMaps[photo.photoUuid] = true
            }
        }
    }

    // すべての処理が完了するのを待つ
    while (true) {
        // For example, {a=true, b=false} yields {b=false}, so the loop sleeps 200 ms and checks
        // again.
        val entries = LinkedHashMap<String, Boolean>()
        stateMaps.forEach {
            if (!it.value) entries[it.key] = it.value
        }
        if (entries.isEmpty()) break
        // ビジーウェイトを避ける為のスリープ
        Thread.sleep(200)
    }

    // 完了をリスナーに通知する
    GlobalScope.launch(Dispatchers.Main) {
        presenter.listener.createdGoalPerformanceData()
    }
}
