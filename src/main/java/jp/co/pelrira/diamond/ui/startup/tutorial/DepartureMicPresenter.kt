/*
 * Runs the steps of a tutorial screen by calling server APIs and reporting back through the
 * listener and the view model. Each private network helper reads the first mic UUID and the
 * current position from MicDataManager.instance, logs failures to FlurryHelper and answers through
 * a callback. The public methods chain these helpers and move onto Dispatchers.Main before calling
 * the listener or a completion. Choosing a nearby air point looks it up, sets it as the
 * destination and then advances the step. The photo flow picks up and drops the mic, registers and
 * updates a commemorative entry, fetches its photos into the view model, and then
 * blendCommemorativePhoto renders the first photo and caches the result.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.avatar.CommemorativePhotoGenerator
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The presenter does no threading of its own: each UI-facing call is launched in GlobalScope on
 * Dispatchers.Main, and GlobalScope work is not tied to the screen's lifecycle.
 */
class DepartureMicPresenter(val listener: IDepartureMic, val viewModel: DepartureMicViewModel) {

    /**
     * On success, nearMicAir holds the first returned entry, or null if the returned list was
     * empty.
     */
    fun initialize() {
        // 周辺のエアゾンを取得する
        getNearMicAir {
            GlobalScope.launch(Dispatchers.Main) {
                // 取得成功/失敗に関わらずViewを更新する
                listener.updateView()
            }
        }
    }

    /**
     * Advances the view model's step and then redraws. Callbacks that may not be on the main
     * thread wrap this call in a Main launch.
     */
    fun next() {
        viewModel.nextStep()
        listener.updateView()
    }

    fun onClickedSelectMicAir() {
        // The lookup runs again here rather than reusing the result from initialize. setDest is
        // used only when the lookup succeeded and found an entry, and setDest advances the step
        // itself when its request ends. In every other case, such as an empty list leaving
        // nearMicAir null, the elvis branch advances at once.
        getNearMicAir { success ->
            viewModel.nearMicAir?.takeIf { success }?.let { airport ->
                setDest(airport.lat, airport.lon)
            } ?: GlobalScope.launch(Dispatchers.Main) {
                next()
            }
        }
    }

    fun onClickedSelectStay() {
        GlobalScope.launch(Dispatchers.Main) { next() }
    }

    /**
     * completion runs on Main and gets true only when the post, put and info fetch all succeed.
     * The first failure stops the chain and reports false. A failed pickup skips the drop, and a
     * failed drop still goes on to registration.
     */
    fun receiveCmemPhoto(completion: (Boolean) -> Unit) {
        fun registerCmemPhoto() = postCmemMic { success, cmemUuid ->
            if (success) {
                // The cmemUuid returned by the post is the entry that the put updates.
                putCmemMic(cmemUuid) { success2 ->
                    if (success2) {
                        getInfoMicPhoto { success3 ->
                            if (success3) {
                                GlobalScope.launch(Dispatchers.Main) { completion(true) }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) { completion(false) }
                            }
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) { completion(false) }
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) { completion(false) }
            }
        }

        // マイクをピックアップできた場合はドロップしてから記念写真を登録する
        postActionMicPickup { success ->
            if (success) postActionMicDrop { registerCmemPhoto() } else registerCmemPhoto()
        }
    }

    /**
     * Position is read at call time, and latitude and longitude are passed on unchanged even when
     * null.
     */
    private fun getNearMicAir(completion: (Boolean) -> Unit) {
        val lat = MicDataManager.instance.latitude
        val lon = MicDataManager.instance.longitude
        DiaApi.getMicairDataV1(lat, lon) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetMicairDataResult(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    viewModel.nearMicAir = result.data.firstOrNull()
                    completion(true)
                } else {
                    // An OK status with a failed or unparseable body logs the server's detail when
                    // there is one, and otherwise a message naming the status.
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, result?.resultDetail ?: "[$statusCode] failed to GetMicairData API")
                    completion(false)
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to GetMicairData API")
                completion(false)
            }
        }
    }

    /**
     * Every path ends by advancing the step: the null-mic case does so at once, and the request
     * path does so after logging any failure. updateGoal is launched only for a successful result,
     * just before that advance.
     */
    private fun setDest(destLat: Double, destLon: Double) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合、目的地設定はスキップする
            GlobalScope.launch(Dispatchers.Main) { next() }
            return
        }

        val lat = MicDataManager.instance.latitude
        val lon = MicDataManager.instance.longitude
        // A missing current coordinate is sent as 0.0.
        DiaApi.postActionMicV1SetDest(micUuid, destLat, destLon, lat ?: 0.0, lon ?: 0.0, true) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    GlobalScope.launch(Dispatchers.Main) { listener.updateGoal() }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, result?.resultDetail ?: "[$statusCode] failed to PostActionMic API")
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PostActionMic API")
            }
            // next() を呼び出すことで、エラーでも次の処理に進む
            GlobalScope.launch(Dispatchers.Main) { next() }
        }
    }

    private fun postActionMicPickup(completion: (Boolean) -> Unit) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合
            completion(false)
            return
        }

        // The offset applies only when a coordinate exists: a latitude of 35.0 gives 35.002268,
        // while a null latitude gives 0.0 with no offset.
        val lat = MicDataManager.instance.latitude?.plus(0.002268) ?: 0.0
        val lon = MicDataManager.instance.longitude?.plus(0.00015) ?: 0.0

        // 現在地からLat:+0.002268, Lon:+0.00015 ピックアップ地点を指定
        DiaApi.postActionMicV1Pickup(lat, lon, listOf(micUuid)) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    completion(true)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to postActionMicV1Pickup API")
                    completion(false)
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to postActionMicV1Pickup API")
                completion(false)
            }
        }
    }

    private fun postActionMicDrop(completion: () -> Unit) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合
            completion()
            return
        }

        // These offsets must match the ones in postActionMicPickup so that the drop lands on the
        // same point.
        val lat = MicDataManager.instance.latitude?.plus(0.002268) ?: 0.0
        val lon = MicDataManager.instance.longitude?.plus(0.00015) ?: 0.0

        // 先ほどピックアップしたマイクと同じ座標にDropする
        DiaApi.postActionMicV1Drop(lat, lon, listOf(micUuid)) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parsePostActionMicResult(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    MicDataManager.instance.mapRouteAssociation = result.data.routeUuidAssociation
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, result?.resultDetail ?: "[$statusCode] failed to PostActionMicDrop API")
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PostActionMicDrop API")
            }
            // completion is called on every path and carries no flag, so the caller cannot tell
            // whether the drop succeeded. On success, the stored route association is what
            // postCmemMic later sends.
            completion()
        }
    }

    private fun postCmemMic(completion: (Boolean, String) -> Unit) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合
            completion(false, "")
            return
        }

        val photoUuid = "photo_Special-NoPhotoImage-20200318.jpg"
        val lat = MicDataManager.instance.latitude ?: 0.0
        val lon = MicDataManager.instance.longitude ?: 0.0

        // Falls back to an empty map when no drop has stored an association, for example after a
        // failed pickup.
        val route = MicDataManager.instance.mapRouteAssociation ?: mapOf()

        // The same mic UUID fills both list arguments, and an empty string is passed as the third
        // argument.
        DiaApi.postCmemMicV1(listOf(micUuid), photoUuid, "", listOf(micUuid), lat, lon, route) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parsePostCmemMicResult(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    completion(true, result.data.cmemUuid)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PostCmemMicV1 API")
                    // On failure the UUID is empty, and the caller reads it only when success is
                    // true.
                    completion(false, "")
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PostCmemMicV1 API")
                completion(false, "")
            }
        }
    }

    private fun putCmemMic(cmemUuid: String, completion: (Boolean) -> Unit) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合
            completion(false)
            return
        }

        val lat = MicDataManager.instance.latitude ?: 0.0
        val lon = MicDataManager.instance.longitude ?: 0.0

        DiaApi.putCmemMicV1(micUuid, cmemUuid, true, false, lat, lon) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiResult.parse(resBody)
                if (result?.isOk() == true) {
                    // 取得成功
                    completion(true)
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PutCmemMicV1 API")
                    completion(false)
                }
            } else {
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to PutCmemMicV1 API")
                completion(false)
            }
        }
    }

    private fun getInfoMicPhoto(callback: (Boolean) -> Unit) {
        val micUuid = MicDataManager.instance.lstMicUuid?.firstOrNull()

        if (micUuid == null) {
            // 異常系
            // マイク取得に失敗した場合
            callback(false)
            return
        }
        DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.COMMEMORATIVE_PHOTO, micUuid) { statusCode, resBody ->
            if (statusCode == HttpDefine.StatusCode.OK) {
                val result = DiaApiModel.parseGetInfoMicCommemorativePhotoResult(resBody)
                if (result?.isOk() == true) {
                    val commemorativePhoto = result.data
                    // Stored for blendCommemorativePhoto, which uses only the first entry.
                    viewModel.commemorativePhotos = commemorativePhoto
                    callback(true)
                } else {
                    // レスポンスの解析エラーまたはAPIエラー
                    FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, result?.resultDetail ?: "[$statusCode] failed to GetInfoMic API")
                    callback(false)
                }
            } else {
                // HTTPエラー
                FlurryHelper.error(FlurryHelper.EnScreenId.DemoTrip, "[$statusCode] failed to GetInfoMic API")
                callback(false)
            }
        }
    }

    /**
     * Set only by a non-null blender result. It stays null until then, and nothing in this class
     * clears it.
     */
    private var mBlenderResult: CommemorativePhotoGenerator.BlenderResultModel? = null
    private var mBlenderTask: CommemorativePhotoGenerator.BlenderTask? = null

    fun blendCommemorativePhoto() {
        // Returns without starting a task when no photo was fetched, leaving any cached result
        // untouched.
        val firstPhoto = viewModel.commemorativePhotos?.firstOrNull() ?: return
        mBlenderTask = CommemorativePhotoGenerator.BlenderTask(DiaApplication.instance.resources) { result ->
            result?.let {
                mBlenderResult = result
                GlobalScope.launch(Dispatchers.Main) { listener.loadedPhoto(result.bitmap) }
            }
        }
        // Only the first photo's micInPhoto is passed, together with the img_nophoto drawable.
        mBlenderTask?.execute(
            // 合成しない記念写真
            CommemorativePhotoGenerator.BlenderSourceModel("", 0, 0, R.drawable.img_nophoto, firstPhoto.micInPhoto)
        )
    }

    /**
     * Ends the photo part of the demo: an error when no blended photo came back.
     */
    fun completeCommemorativePhoto(completion: (Boolean) -> Unit) {
        // Calls back at once on the calling thread, unlike the other completions here, which go
        // through Main launches.
        completion(mBlenderResult == null)
    }

    /**
     * True once a blended photo has been cached, so callers can tell whether blending has
     * finished.
     */
    fun isDataCachePhoto(): Boolean = mBlenderResult != null

    fun getRouteColor(): String {
        // basic is null when the mic's basic info has not been loaded, and it is passed to the
        // generator as it is.
        val basic = MicDataManager.instance.micBasicInfo?.mic?.basic
        return AvatarResourceGenerator.getRouteColorString(basic)
    }

    companion object {
        /**
         * Holds the same value as the photoUuid literal in postCmemMic.
         */
        const val NO_PHOTO_UUID = "photo_Special-NoPhotoImage-20200318.jpg"
    }
}
