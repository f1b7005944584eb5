/*
 * Loads and draws the data for the "my mic" screen. The fetch methods take the first mic UUID from
 * MicDataManager, call DiaApi, store parsed results on the view model and report through a boolean
 * callback. Listener notifications go out on the Main dispatcher. getRouteHistory fills
 * viewModel.listRoute, which getRouteDetailHistory and createGoalPerformanceData read, and
 * getInfoMicPhoto fills the commemorativePhotos that createGoalPerformanceData needs, so those
 * calls must finish first. The createBitmap methods compose drawable resources into gauge images
 * with canvas clipping.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.os.Build

import com.mapbox.mapboxsdk.geometry.LatLng

import java.io.File

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.communication.DiaApi
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.communication.HttpDefine
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.GPolylineModel
import jp.co.pelrira.diamond.model.Route
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.Logger

import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyMicPresenter(val listener: IMyMic, val viewModel: MyMicViewModel) {

    internal val appContext = DiaApplication.instance.applicationContext

    fun initialize() {

    }

    /**
     * Shows whatever the view model already holds and then fires all three completion
     * notifications in a fixed order, without fetching anything.
     */
    fun showMyMic() {
        viewModel.dispMyMic()

        GlobalScope.launch(Dispatchers.Main) {
            listener.completedFetchInfoMicPhoto()
            listener.completedFetchInfoMicBasic()
            listener.completedFetchInfoRouteDetails()
        }
    }

    /**
     * The whole fetch sequence runs off the main thread in fetchMyMicInfo, which receives this
     * presenter.
     */
    fun fetch() {
        GlobalScope.launch(Dispatchers.Default) {
            fetchMyMicInfo(this@MyMicPresenter)
        }
    }

    internal fun getInfoMicBasic(callback: (isSuccess: Boolean) -> Unit) {
        // With no mic UUID list or an empty one, the callback gets false right away on the
        // caller's thread and no request is sent. MyMicPresenterGetInfoMicBasicCallback handles
        // the response.
        MicDataManager.instance.lstMicUuid?.firstOrNull()?.let { micUuid ->
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, micUuid, MyMicPresenterGetInfoMicBasicCallback(this@MyMicPresenter, callback))
        } ?: let {
            callback(false)
        }
    }

    internal fun getInfoMicPhoto(callback: (isSuccess: Boolean) -> Unit) {
        MicDataManager.instance.lstMicUuid?.firstOrNull()?.let { micUuid ->
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.COMMEMORATIVE_PHOTO, micUuid) { statusCode, resBody ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    // Each failure path (a non-OK status, an unparsable body or a result that is
                    // not OK) logs to Flurry and reports false. The server's resultDetail is
                    // preferred over the generic message when it exists.
                    DiaApiModel.parseGetInfoMicCommemorativePhotoResult(resBody)?.let { result ->
                        if (result.isOk) {
                            // The callback reports true only after the photos are stored, so a
                            // caller can read viewModel.commemorativePhotos as soon as it gets
                            // true.
                            viewModel.commemorativePhotos = result.data
                            callback(true)
                        } else {
                            FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, result.resultDetail ?: "[$statusCode] failed to GetInfoMic API")
                            callback(false)
                        }
                    } ?: let {
                        FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[$statusCode] failed to GetInfoMic API")
                        callback(false)
                    }
                } else {
                    Logger.err("getMicInfo Failed Photo")
                    FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[$statusCode] failed to GetInfoMic API")
                    callback(false)
                }
            }
        } ?: let {
            callback(false)
        }
    }

    internal fun getRouteHistory(callback: (isSuccess: Boolean) -> Unit) {
        MicDataManager.instance.lstMicUuid?.firstOrNull()?.let { micUuid ->
            DiaApi.getRouteHistoryMicV1(micUuid) { statusCode, resBody ->
                if (statusCode == HttpDefine.StatusCode.OK) {
                    DiaApiModel.parseGetRouteHistoryMicResult(resBody)?.let { result ->
                        if (result.isOk) {
                            // The history is reversed, and each later route is inserted at index
                            // 0, so the kept routes return to server order except the first
                            // reversed entry. That entry (the server's last route) stays at the
                            // end and skips the distance check. Example: server order [A,B,C]
                            // gives reversed [C,B,A], then [C], then [B,C], then [A,B,C]. If B's
                            // drop point is within 10 m of its pickup, the result is [A,C].
                            val descendResult = result.data.reversed()
                            val descendWorkList = arrayListOf<Route>()
                            if (descendResult.isNotEmpty()) {
                                // 1件目は無条件で追加
                                descendWorkList.add(descendResult.first())
                                val nearDistanceMeter = 10
                                // 2件目以降は距離チェックして追加
                                for (index in 1 until descendResult.size) {
                                    val route = descendResult[index]
                                    val currentDrop = LatLng(route.dropLat, route.dropLon)
                                    val currentPickup = LatLng(route.pickupLat, route.pickupLon)
                                    // This is the distance in meters between the route's own
                                    // pickup and drop points, not between consecutive routes.
                                    val distance = currentDrop.distanceTo(currentPickup)

                                    if (distance > nearDistanceMeter) {
                                        descendWorkList.add(0, route)
                                    }
                                }
                            }
                            // listRoute is replaced even when the filtered list is empty. The
                            // later route-detail and goal-data steps read this field.
                            viewModel.listRoute = descendWorkList
                            viewModel.updateRoute(descendWorkList)
                            callback(true)
                        } else {
                            FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, result.resultDetail ?: "[$statusCode] failed to GetRouteHistoryMic API")
                            callback(false)
                        }
                    } ?: let {
                        FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[$statusCode] failed to GetRouteHistoryMic API")
                        callback(false)
                    }
                } else {
                    FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[$statusCode] failed to GetRouteHistoryMic API")
                    callback(false)
                }
            }
        } ?: let {
            callback(false)
        }
    }

    internal fun getRouteDetailHistory(callback: (isSuccess: Boolean) -> Unit) {
        // 各Routeの詳細情報を収集する。Routeが保持するUUIDのキャッシュがある場合
        // はキャッシュから、無い場合はAPIで取得を行う
        viewModel.listRoute?.let { listRoute ->
            val statusRouteFetch: MutableMap<String, Boolean> = mutableMapOf()
            // Every UUID is entered as false before any request starts, so the waiter sees the
            // full set. Routes that share a UUID collapse into one entry.
            listRoute.forEach { route ->
                statusRouteFetch[route.uuid] = false
            }
            // Each route's polyline JSON is cached as <uuid>.json under this directory. A cached
            // file is used in place of calling the API.
            val cacheDir = FileIO.buildLocalDirectory("RouteHistory")
            for (route in listRoute) {
                val cacheFileObject = File("${cacheDir.path}/${route.uuid}.json")
                if (cacheFileObject.exists()) {
                    val buffer = FileIO.readFile(cacheFileObject)
                    if (null == buffer) {
                        Logger.info("form cache [${route.uuid}] -> failed read.")
                    } else {
                        val strBuffer = String(buffer)
                        Logger.info("form cache [${route.uuid}] -> $strBuffer")
                        GPolylineModel.parse(strBuffer)?.let { gPolyLineModel ->
                            viewModel.mapDetailRoute?.put(route.uuid, gPolyLineModel)
                        }
                    }
                    // A cache hit counts as done even when the read or the parse failed. The route
                    // then simply has no entry in mapDetailRoute.
                    statusRouteFetch[route.uuid] = true
                } else {
                    // RESTful APIで情報を取得
                    DiaApi.getRouteV1(DiaGenericDataStore.instance.getDomain(route.region), route.uuid)
                    { statusCode, resBody ->
                        if (statusCode == HttpDefine.StatusCode.OK) {
                            val resBodyBuffer = resBody.toByteArray()
                            // 取得した情報をローカルファイルに保存する
                            FileIO.createFile(cacheFileObject, resBodyBuffer)
                            GPolylineModel.parse(resBody)?.let { gPolyLineModel ->
                                viewModel.mapDetailRoute?.put(route.uuid, gPolyLineModel)
                            }
                        } else {
                            FlurryHelper.error(FlurryHelper.EnScreenId.MyMic, "[$statusCode] failed to GetRoute API")
                        }
                        // Set on both success and failure, so one failed route does not keep the
                        // waiter from completing.
                        statusRouteFetch[route.uuid] = true
                    }
                }
            }

            // This is launched even for an empty route list. The map is then empty, and
            // waitRouteDetailHistory is left to decide when to call the callback.
            GlobalScope.launch(Dispatchers.Default) {
                waitRouteDetailHistory(statusRouteFetch, callback)
            }
        } ?: let {
            // Without a route list, the callback gets false and no cache or network work happens.
            callback(false)
        }
    }

    fun onClickPhoto(cmemUuid: String, isAlreadyRead: Boolean, isFavorite: Boolean, cmemLat: Double, cmemLon: Double) {
        // For a photo already read, only the listener is notified, with false, and no request is
        // sent.
        if (isAlreadyRead) {
            GlobalScope.launch(Dispatchers.Main) {
                listener.completedPostAlreadyReadPhoto(cmemUuid, false)
            }
        } else {
            // The request passes the literal true plus the photo's favorite flag and coordinates.
            // MyMicPresenterOnClickPhotoCallback gets the photo UUID so it can tie the response
            // back to the photo.
            MicDataManager.instance.lstMicUuid?.firstOrNull()?.let { micUuid ->
                DiaApi.putCmemMicV1(micUuid, cmemUuid, true, isFavorite, cmemLat, cmemLon, MyMicPresenterOnClickPhotoCallback(this@MyMicPresenter, cmemUuid))
            } ?: let {
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onErrorOccurred("not found mic uuid.")
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun createBitmapGoalMeterMask(context: Context): Bitmap {
        // テクスチャの読み込み
        val texFull: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter03_full)
        val texEmpty: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter03_empty)

        // The result starts as a copy of the full texture. The empty texture is then painted only
        // over the top part that is left unfilled.
        val returnBitmap: Bitmap = Bitmap.createBitmap(texEmpty.width, texEmpty.height, Bitmap.Config.ARGB_8888)
        val canvasIntegrationTex = Canvas(returnBitmap).apply {
            drawBitmap(texFull, 0f, 0f, null)
        }

        // ０が一番下、１が一番上
        val innerMeter = viewModel.getRateMyMicToGoal() ?: let {
            // With no rate available, the plain full texture is returned, so the meter draws as
            // complete.
            return BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter03_full)
        }
        // Values of 1 or more are capped to 1, which makes the empty band zero height.
        val meterValue = if (innerMeter < 1) {
            innerMeter
        } else {
            1f
        }
        // Only the top 34% of the texture is the variable band. Example: a height of 300 gives
        // 102, and a rate of 0.25 gives clipEmptyPosY = 102 − 25.5 = 76.5, so rows 0 to 76.5 show
        // empty and the rest shows full.
        val clipFullPosY = texEmpty.height * 0.34f
        val clipEmptyPosY = clipFullPosY - clipFullPosY * meterValue
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 指定した矩形の内部は元の状態を維持します。外側は切断されます
            canvasIntegrationTex.clipRect(RectF(0f, 0f, texEmpty.width.toFloat(), clipEmptyPosY))
        } else {
            // 前Versionでも指定した矩形の内部を維持します
            canvasIntegrationTex.clipRect(RectF(0f, 0f, texEmpty.width.toFloat(), clipEmptyPosY), Region.Op.INTERSECT)
        }
        canvasIntegrationTex.drawBitmap(texEmpty, 0f, 0f, null)

        return returnBitmap
    }

    @SuppressLint("ObsoleteSdkInt")
    fun createBitmapSky(context: Context): Bitmap {
        //空と雲
        val sky: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.bk_sky)
        val cloudLeft: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_cloud1)
        val cloudRight: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_cloud2)

        val returnBitmap: Bitmap = Bitmap.createBitmap(sky.width, sky.height, Bitmap.Config.ARGB_8888)
        // The left cloud's top sits at mid height and its right edge sits 0.2 of its width left of
        // centre. The right cloud starts half its own width right of centre and is raised by 1.2
        // left-cloud heights. Example: for a 1000×800 sky and 200×100 clouds, the clouds are drawn
        // at (260,400) and (600,280).
        val leftOriginOffset_02 = sky.height * 0.5f
        val leftOriginLeft = sky.width * 0.5f
        val leftOriginOffset_01 = sky.height * 0.5f - cloudLeft.height * 1.2f
        val rightOriginLeft = sky.width * 0.5f
        Canvas(returnBitmap).apply {
            drawBitmap(sky, 0f, 0f, null) // 空
            drawBitmap(cloudLeft, leftOriginLeft - cloudLeft.width * 1.2f, leftOriginOffset_02, null) // 雲1
            drawBitmap(cloudRight, rightOriginLeft + cloudRight.width * 0.5f, leftOriginOffset_01, null) // 雲2
        }
        return returnBitmap
    }

    /**
     * The flight-time rate sets a pie wedge, and the empty texture is painted over the full one
     * inside that wedge.
     */
    fun createBitmapFlightGage(context: Context): Bitmap {
        val rateTime = viewModel.getRateFlightTime()

        // Example: a rate of 0.25 gives 90°, and a rate of 1 gives a full circle.
        val gageAngle = rateTime * 360f
        // テクスチャのロード(現時点では左下しか対応していない)
        val texFull: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter2_full)
        val texEmpty: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter2_empty)
        val originRect = RectF(0.0f, 0.0f, texFull.width.toFloat(), texFull.height.toFloat())
        val baseAngle = 0.0
        // With baseAngle 0, the vector is (width/2, 0), so the wedge's first edge runs from the
        // centre to the middle of the right edge (3 o'clock).
        val widthVector: Double = cos(Math.toRadians(baseAngle)) * (originRect.width() * 0.5f)
        val heightVector: Double = sin(Math.toRadians(baseAngle)) * (originRect.height() * 0.5f)
        val pathLine = Path().apply {
            moveTo(originRect.centerX(), originRect.centerY()) // 基準
            lineTo((originRect.centerX() + widthVector).toFloat(), (originRect.centerY() + heightVector).toFloat()) // 終点
            // Android measures angles clockwise from 3 o'clock, so a 90° sweep covers the
            // lower-right quarter of the oval inscribed in the texture. forceMoveTo starts the arc
            // as a new contour at its own start point.
            arcTo(originRect, 0f, gageAngle, true)
            lineTo(originRect.centerX(), originRect.centerY()) // 基準点に戻す(閉路として閉じる)
        }

        @SuppressLint("ObsoleteSdkInt")
        val returnBitmap: Bitmap = Bitmap.createBitmap(texFull.width, texFull.height, Bitmap.Config.ARGB_8888)
        val mCanvasClip = Canvas(returnBitmap).apply {
            drawBitmap(texFull, 0f, 0f, null)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The empty texture is painted only within the wedge clip on this branch; the older
            // branch intersects with the wedge as well.
            mCanvasClip.clipPath(pathLine)
        } else {
            mCanvasClip.clipPath(pathLine, Region.Op.INTERSECT)
        }
        mCanvasClip.drawBitmap(texEmpty, 0f, 0f, null)

        return returnBitmap
    }

    fun createBitmapArrivalTimeFrame(context: Context): Bitmap {
        // The layout scale factor sets the corner radius, so the frame's rounding tracks the
        // screen's scaling.
        val fontSize = LayoutUtil.scaleFactor(context)
        val texFull: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_001_goal_meter2_full)
        // The frame is sized from the flight gauge texture: 80% of its width and 25% of its
        // height, truncated to whole pixels.
        val mBitmap: Bitmap = Bitmap.createBitmap((texFull.width * 0.8f).toInt(), (texFull.height * 0.25f).toInt(), Bitmap.Config.ARGB_8888)
        val originRect = RectF(0.0f, 0.0f, mBitmap.width.toFloat(), mBitmap.height.toFloat())
        val mCanvas = Canvas(mBitmap)
        // Example: a scale factor of 2 gives a corner radius of 6 px on both axes.
        val value = 3f * fontSize
        mCanvas.drawRoundRect(originRect, value, value, Paint().apply { color = 0xFFFF0000.toInt() })
        return mBitmap
    }

    fun createGoalPerformanceData() {

        MicDataManager.instance.lstMicUuid?.let { myMicUuids ->
            // 1. データ取得の準備
            // 自分のMicUuidを取得
            val myMicUuid = myMicUuids.firstOrNull()
        }

        // The routes kept are the ones whose destination exactly equals the first route's
        // destination. The doubles are compared with ==, so the points must match exactly.
        viewModel.listRoute?.let { routes ->
            // 2. 候補Routeの精査
            // 自分がゴールした(到着した)地点で絞込み
            val endPos = routes.first()
            val arrivalRoutes = routes.filter { it.destLat == endPos.destLat && it.destLon == endPos.destLon }
            viewModel.filteredRoute = arrivalRoutes

            // 3. 精査RouteのUuidを抽出
            val arrivalRouteUuids = arrivalRoutes.map { it.uuid }

            viewModel.commemorativePhotos?.let { commemorativePhotos ->
                // 4. お気に入りかつ精査Routeに属する写真で絞込み
                val favoritePhoto = commemorativePhotos.filter { photo ->
                    photo.is_favorite && photo.routeUuid in arrivalRouteUuids
                }
                viewModel.favoritePhotos = favoritePhoto

                // 5. ゲージ用データの構築
                //   ➝ Routeごとに、写真に写っているmicを降車地点と組にして追加
                //   ➝ Routeに写真が存在しない場合はmic無しで降車地点だけを追加
                val gaugeDatum = mutableListOf<MyMicViewModel.ExMic>()
                // The gauge lists routes in the reverse of listRoute order. Each route adds one
                // entry per mic per favourite photo, or a single entry with a null mic when it has
                // no favourite photos. Every entry carries that route's drop point.
                arrivalRoutes.reversed().forEach { route ->
                    val dropLatLng = LatLng(route.dropLat, route.dropLon)

                    val facedPhotoInArrivalRoute = favoritePhoto.filter { photo -> photo.routeUuid == route.uuid }
                    if (facedPhotoInArrivalRoute.isEmpty()) {
                        gaugeDatum.add(MyMicViewModel.ExMic(null, dropLatLng))
                    } else {
                        for (element in facedPhotoInArrivalRoute) {
                            for (micInPhoto in element.micInPhoto) {
                                gaugeDatum.add(MyMicViewModel.ExMic(micInPhoto, dropLatLng))
                            }
                        }
                    }
                }
                viewModel.assembledMic = gaugeDatum

                // 6. 絞込んだ写真ごとの処理状態を初期化し、非同期で集計する
                val photoStates = mutableMapOf<String, Boolean>()
                // Per-photo progress flags start at false, keyed by photo UUID, so duplicate UUIDs
                // collapse into one flag. createGoalPerformanceDataBody receives the same photos
                // and this map off the main thread.
                favoritePhoto.forEach { photo ->
                    photoStates[photo.photoUuid] = false
                }
                GlobalScope.launch(Dispatchers.Default) {
                    createGoalPerformanceDataBody(this@MyMicPresenter, favoritePhoto, photoStates)
                }
            }
        }
    }

    fun getRouteColor(): String {
        // The route colour is derived from the mic's basic info. When no basic info is loaded yet,
        // null is passed to the generator.
        return AvatarResourceGenerator.getRouteColorString(MicDataManager.instance.micBasicInfo?.mic?.basic)
    }
}
