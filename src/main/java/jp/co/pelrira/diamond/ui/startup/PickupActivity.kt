/*
 * Runs the screen where the user picks up microphones on a Mapbox map and then watches a chain of
 * effects before moving to MyMicActivity. The activity is the view for PickupPresenter, which
 * works on the shared PickupViewModel and calls back through the IPickup methods (updateView,
 * onAddSelectMicUuid, onCompletedPickup, onErrorOccurred). The map must finish loading its style
 * before any marker code runs, because every map step reads mMapBox?.style. Sources and layers are
 * found by index-based string ids ("src_mic_%d", "layer_arrow_1_%d" and so on), so each place that
 * builds an id must use the same pattern and the same list order. After pickup completes, the
 * effects run strictly in sequence: camera fit, phone zoom, gate, avatar jump-ins, white fade,
 * then the screen change, each step started from the previous step's end callback.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.graphics.BitmapFactory
import android.graphics.Path
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOpacity
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconRotate
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.Source
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.distance
import jp.co.pelrira.diamond.extension.move
import jp.co.pelrira.diamond.extension.angleDegree
import jp.co.pelrira.diamond.extension.middle
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.PickupMic
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Acts as the IPickup view: the presenter pushes results back through the override methods, and
 * this class only draws and forwards taps.
 */
class PickupActivity : BaseActivity(), IPickup {

    /**
     * The presenter is given this same instance, so the activity reads what the presenter writes
     * (lstPickupMic, myDeviceLatlng) straight from here.
     */
    private val mViewModel: PickupViewModel = PickupViewModel()

    private val mPresenter: PickupPresenter =
        PickupPresenter(
            this,
            mViewModel
        )

    /**
     * Stays null until the style has loaded in initializeMapView, so every map method here is a
     * no-op before then.
     */
    private var mMapBox: MapboxMap? = null
    /**
     * Phase of the arrow blink; flipped on each flashingArrow tick so that arrow 1 and arrow 2
     * take turns being visible.
     */
    private var mFlashingSwitch: Boolean = false

    /**
     * Drives the repeating blink in flashingArrow; its pending posts are cleared in onDestroy.
     */
    private val mFlashingHandler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox has to be initialised before setContentView inflates the MapView in the layout.
        Mapbox.getInstance(this.applicationContext, "")
        setContentView(R.layout.activity_pickup)

        val appCont = DiaApplication.instance.applicationContext

        // チュートリアルの表示を行う
        val preferenceIO = PreferenceIO(appCont)
        // The tutorial opens by itself only while this preference flag is true, and nextSceneIntro
        // clears the flag once the last scene is passed.
        if (preferenceIO.isFirstPickupIntroduction == true) {
            showConcierge()
        }

        // チュートリアルフレーム再表示ボタン
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }

        // Each tap on the tutorial overlay moves to the next scene.
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener() {
            nextSceneIntro()
        }

        // マップの初期化
        initializeMapView {
        }

        // ピックアップボタン
        findViewById<ImageButton>(R.id.btn_check).setOnSingleClickListener {
            // プログレス表示
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            // ピックアップ処理
            mPresenter.pickupMic()
        }
    }

    override fun onResume() {
        super.onResume()

        // チュートリアルフレーム再表示ボタンの制御
        val appCont = DiaApplication.instance.applicationContext
        // Re-checked on every resume, so a change to the preference takes effect without
        // recreating the screen.
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility =
            if (PreferenceIO(appCont).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE

        // 初期化処理
        mPresenter.initialize()
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // Pending blink callbacks are removed first so that none run against a destroyed map.
        mFlashingHandler.removeCallbacksAndMessages(null)
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    /**
     * Registers the bitmaps under the string ids that the SymbolLayers in showMicIcon and
     * showSmartPhoneAnimation name in iconImage; a layer whose id has no registered image draws
     * nothing. The three device images are the frames of the phone animation.
     */
    private fun loadMarkerResource(style: Style) {
        style.addImage(
            "tag_marker_my_mic_frame",
            BitmapFactory.decodeResource(resources, R.drawable.map_character_btn_nm)
        )

        style.addImage(
            "tag_marker_arrow_1",
            BitmapFactory.decodeResource(resources, R.drawable.map_character_btn_arrow1)
        )

        style.addImage(
            "tag_marker_arrow_2",
            BitmapFactory.decodeResource(resources, R.drawable.map_character_btn_arrow2)
        )

        style.addImage(
            "tag_marker_device_1",
            BitmapFactory.decodeResource(resources, R.drawable.current_location_sp)
        )

        style.addImage(
            "tag_marker_device_2",
            BitmapFactory.decodeResource(resources, R.drawable.current_location_w_sp)
        )

        style.addImage(
            "tag_marker_device_3",
            BitmapFactory.decodeResource(resources, R.drawable.current_location_h_sp)
        )
    }

    /**
     * initializeMapView
     * @param completion onReady完了時にコールされます
     */
    private fun initializeMapView(completion: () -> Unit) {

        findViewById<MapView>(R.id.mapView).getMapAsync(object: OnMapReadyCallback {
            // After loading the bundled style, the map turns off scroll, zoom and rotate gestures,
            // so only setDisplayArea moves the camera. mMapBox is set only after the images are
            // loaded and the listener is added.
            override fun onMapReady(mapboxMap: MapboxMap){
                // mapboxが準備完了時の処理
                mapboxMap.setStyle(Style.Builder().fromUri("asset://sprite/openmaptiles.json")) {style ->
                    // styleを読み込みマーカーのアイコンを適用
                    loadMarkerResource(style)

                    // 回転、移動、スケールジェスチャーを抑制
                    mapboxMap.uiSettings.isScrollGesturesEnabled = false
                    mapboxMap.uiSettings.isZoomGesturesEnabled = false
                    mapboxMap.uiSettings.isRotateGesturesEnabled = false

                    // クリック処理
                    mapboxMap.addOnMapClickListener(object: MapboxMap.OnMapClickListener {
                        override fun onMapClick(point: LatLng): Boolean {
                            return onClickedMap(point)
                        }
                    })

                    // インスタンスを保持
                    mMapBox = mapboxMap

                    // completion
                    completion()
                }
            }
        })
    }

    /**
     * Returns true only when a tap lands on the frame layer of a mic that is not yet selected,
     * after telling the presenter. Returning false means the tap was not taken, and
     * MapReadyCallback uses that to hide event_view again.
     */
    private fun onClickedMap(latLng: LatLng): Boolean {
        // ピックアップ可能状態を確認
        if (! mPresenter.getSelectableMic()) {
            // 選択不可のアラートを表示
            val msg = getString(R.string.MSG_MIC_CARRY_OVER)
            val okStr = getString(R.string.LBL_OK)

            showOneButtonAlert("", msg, okStr) {  }

            // 失敗
            return false
        }

        // フレームタップ処理
        val targets = mutableListOf<String>()
        // Lists one frame layer id per mic. Inserting at position 0 reverses the list, so for
        // three mics the query gets frame2, frame1, frame0.
        mViewModel.lstPickupMic?.listMic?.forEachIndexed { index, _ ->
            val layerId = String.format("layer_my_mic_frame%d", index)
            // Must match the frame layer id built in showMicIcon, or queryRenderedFeatures finds
            // nothing.
            targets.add(0, layerId)
        }

        // マーカーとタップ座標をチェック
        mMapBox?.projection?.toScreenLocation(latLng)?.let { screenLocation ->

            val features = mMapBox?.queryRenderedFeatures(
                screenLocation,
                *targets.toTypedArray())?: return false

            // Each feature's id is the mic uuid that showMicIcon passed as the third argument of
            // Feature.fromGeometry; features without an id are skipped.
            features.forEach { feature ->
                val uuid = feature.id()?: return@forEach
                // 未選択のリストかを確認
                if (! mPresenter.existSelectedMic(uuid)) {
                    // 選択ステータスへ更新をしてコールバックを受ける
                    mPresenter.selectedMic(uuid)
                    // Stops at the first unselected mic under the tap, so overlapping frames
                    // select one mic per tap.
                    return true
                }
            }

            // 失敗
            return false

        }?: return false
    }

    /**
     * Registers one avatar icon per mic under "tag_marker_mic_icon_<index>", the id the icon layer
     * in showMicIcon refers to, so updateView calls this before showMicIcon. If getIcon returns
     * null, that index gets no image.
     */
    private fun updateMarkerResource() {
        mMapBox?.style?.let { style ->
            mViewModel.lstPickupMic?.listMic?.forEachIndexed { index, pickupMic ->
                val imgId = String.format("tag_marker_mic_icon_%d", index)
                pickupMic.mic?.let { mic ->
                    AvatarResourceGenerator.getIcon(mic)?.let { image ->
                        style.addImage(imgId, image)
                    }
                }
            }
        }
    }

    /**
     * Builds the map content: the phone marker, then for each mic one GeoJSON source with four
     * layers stacked in the order they are added (arrow 1, arrow 2, frame, icon). On later calls
     * it only moves the existing sources. A missing device position or mic list ends in
     * onErrorOccurred.
     */
    private fun showMicIcon() {
        mMapBox?.style?.let { style ->
            mViewModel.myDeviceLatlng?.let { myDeviceLatlng ->
                // Add the source to the map.
                // スマートフォンの情報を更新
                // ソースの取得
                var sourceDevice = style.getSourceAs<Source>("my_device") as? GeoJsonSource
                // The source and layer are created only once. Calling addSource or addLayer again
                // with an existing id would clash, so later calls fall through to setGeoJson.
                if (sourceDevice == null) {
                    sourceDevice = GeoJsonSource(
                        "my_device",
                        Feature.fromGeometry(Point.fromLngLat(myDeviceLatlng.longitude, myDeviceLatlng.latitude)))
                    // スタイルへソースを追加
                    style.addSource(sourceDevice)
                    // アイコン用のレイヤー追加
                    style.addLayer(
                        SymbolLayer("layer_my_device", "my_device")
                            .withProperties(
                                iconImage("tag_marker_device_1"),
                                iconAllowOverlap(true))
                    )
                }

                // Also runs just after creation, which only sets the same point again.
                sourceDevice.setGeoJson(
                    Feature.fromGeometry(
                        Point.fromLngLat(myDeviceLatlng.longitude, myDeviceLatlng.latitude)))

                // Captured once so that the list walked and the null check below refer to the same
                // value.
                val lstPickupMic = mViewModel.lstPickupMic
                lstPickupMic?.listMic?.forEachIndexed { index, pickupMic ->

                    val layerSrcMic     = String.format("src_mic_%d", index)
                    val layerIdArrow1   = String.format("layer_arrow_1_%d", index)
                    val layerIdArrow2   = String.format("layer_arrow_2_%d", index)
                    val layerIdMyMic    = String.format("layer_my_mic_frame%d", index)
                    val layerIcon       = String.format("layer_my_mic_icon%d", index)

                    // Marker position is the mic's last known position; destLat/destLon are used
                    // only for the arrow direction in updateMicRotate.
                    val micLatLng = LatLng(pickupMic.lastLat, pickupMic.lastLon)

                    // カチカチ矢印
                    var sourceArrow = style.getSourceAs<Source>(layerSrcMic) as? GeoJsonSource
                    // Keyed by index, so if the list order changes between calls, source N keeps
                    // its layers and only its position and feature id are replaced.
                    if (sourceArrow == null) {
                        sourceArrow = GeoJsonSource(
                            layerSrcMic,
                            Feature.fromGeometry(Point.fromLngLat(micLatLng.longitude, micLatLng.latitude), null, pickupMic.mic?.uuid)
                        )
                        // スタイルへソースを追加
                        style.addSource(sourceArrow)
                        // アイコン用のレイヤー追加
                        style.addLayer(
                            SymbolLayer(layerIdArrow1, layerSrcMic)
                                .withProperties(
                                    iconImage("tag_marker_arrow_1"),
                                    iconAllowOverlap(true))
                        )

                        // アイコン用のレイヤー追加
                        style.addLayer(
                            SymbolLayer(layerIdArrow2, layerSrcMic)
                                .withProperties(
                                    iconImage("tag_marker_arrow_2"),
                                    iconAllowOverlap(true),
                                    visibility(Property.NONE))
                        )

                        // アイコン用のレイヤー追加
                        style.addLayer(
                            SymbolLayer(layerIdMyMic, layerSrcMic)
                                .withProperties(
                                    iconImage("tag_marker_my_mic_frame"),
                                    iconSize(PickupViewModel.DEF_FRAME_SCALE),
                                    iconAllowOverlap(true))
                        )

                        // アイコン用のレイヤー追加
                        style.addLayer(
                            SymbolLayer(layerIcon, layerSrcMic)
                                .withProperties(
                                    iconImage(
                                        String.format(
                                            "tag_marker_mic_icon_%d",
                                            index
                                        )
                                    ),
                                    iconSize(PickupViewModel.DEF_ICON_SCALE),
                                    iconAllowOverlap(true))
                        )
                    }

                    // Sets the uuid as the feature id again, which onClickedMap reads back from
                    // the rendered features.
                    sourceArrow.setGeoJson(
                        Feature.fromGeometry(
                            Point.fromLngLat(micLatLng.longitude, micLatLng.latitude),
                            null,
                            pickupMic.mic?.uuid)
                    )
                }

                // With a list present, the camera is fitted without a follow-up action.
                if (lstPickupMic != null) {
                    setDisplayArea(null)
                } else {
                    onErrorOccurred("", "")
                }

            }?: onErrorOccurred("","")

        }
    }

    /**
     * スマートフォンとマイクをカバーする表示範囲を設定
     */
    private fun setDisplayArea(completion: (() -> Unit)?) {
        // スマートフォンの座標を取得
        mViewModel.myDeviceLatlng?.let { myDeviceLatlng ->

            // ピックアップしたマイクの中から一番遠いマイクを取得
            var maxDistance = 0.0
            // Takes the largest device-to-mic distance as a radius. Example: mics at 120 and 340
            // give a radius of 340. With an empty list the radius stays 0, so all four edge points
            // equal the device position.
            mViewModel.lstPickupMic?.listMic?.let { lstMic ->
                for (mic in lstMic) {
                    val distance = myDeviceLatlng.distance(LatLng(mic.lastLat, mic.lastLon))
                    if (maxDistance < distance) {
                        maxDistance = distance
                    }
                }

                // The radius is used unchanged, with no extra margin.
                val viewRange = maxDistance

                // 上下左右の緯度、経度を計算
                val pointUp     = myDeviceLatlng.move(viewRange, 0)
                // Headings 0, 180, 90 and 270 give four points around the device at that radius,
                // so the bounds are centred on the phone rather than on the mics.
                val pointDown   = myDeviceLatlng.move(viewRange, 180)
                val pointRight  = myDeviceLatlng.move(viewRange, 90)
                val pointLeft   = myDeviceLatlng.move(viewRange, 270)

                // The listener removes itself when it first runs, so the completion fires once, on
                // the first idle after this call. If the device position or list is null, none of
                // this runs and the completion is never called.
                val completionListener = object: MapboxMap.OnCameraIdleListener {
                    override fun onCameraIdle() {
                        mMapBox?.removeOnCameraIdleListener(this)
                        completion?.let { it() }
                    }
                }

                // マップを動かし終わった時のリスナを登録
                mMapBox?.addOnCameraIdleListener(completionListener)

                // 算出した座標をもとにマップの範囲を決定
                mMapBox?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        LatLngBounds.Builder()
                            .includes(listOf(pointUp, pointDown, pointRight, pointLeft))
                            .build(),
                        150),
                    800)
            }
        }
    }

    /**
     * スマートフォンアイコン画像のアニメーションを開始します
     */
    private fun showSmartPhoneAnimation(completion: () -> Unit) {
        // Cycles the phone layer through the three device images over 627 ms, then runs
        // completion. If the style or "layer_my_device" is missing, nothing starts and completion
        // is never called.
        mMapBox?.style?.let { style ->

            // スマートフォンのアニメーションに必要な画像の設定
            style.getLayer("layer_my_device")?.let { layer ->

                // アニメーションの指定
                val animator = ValueAnimator.ofFloat(0.0f, 627.0f)
                // The value range 0..627 is not read; the image is chosen from animatedFraction
                // only.
                animator.duration = 627
                animator.startDelay = 0

                // 進捗に応じてアイコン画像を切り替え
                animator.addUpdateListener { valueAnimator ->
                    val image = when ((valueAnimator.animatedFraction * 3).toInt()) {
                        // Fraction times 3, truncated, picks the frame. Example: 0.2 gives 0
                        // (device_1), 0.5 gives 1 (device_2), and 0.7 or the final 1.0 gives
                        // device_3.
                        0 -> "tag_marker_device_1"
                        1 -> "tag_marker_device_2"
                        else -> "tag_marker_device_3"
                    }
                    layer.setProperties(iconImage(image))
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        completion()
                    }
                })

                // アニメーションを開始
                animator.start()

            }

        }
    }

    /**
     * 画面所定の位置の処理に必要なPathを生成します
     * @param startLatLng pathの開始地点
     * @param endLatLng pathの終了地点
     * @return 画面上のPath
    */
    private fun createBoundPath(startLatLng: LatLng, endLatLng: LatLng): Path {

        // Builds a quadratic curve in screen pixels from the start point to the end point, bowed
        // sideways by 80 scaled units. When the map is not ready, both ends fall back to (0,0).
        val scaleFactor = LayoutUtil.scaleFactor(applicationContext)

        val sPoint = mMapBox?.projection?.toScreenLocation(startLatLng)?: PointF(0.0f, 0.0f)
        val dPoint = mMapBox?.projection?.toScreenLocation(endLatLng)?: PointF(0.0f, 0.0f)

        // distance and angleDegree come from the PointF extensions, and sPoint.move with them
        // gives movedPoint, the end point the curve is drawn to.
        val distance = sPoint.distance(dPoint)
        val angle = sPoint.angleDegree(dPoint)

        // 距離と角度から終点を算出
        val movedPoint = sPoint.move(distance.toDouble(), angle)
        // Midpoint of the straight segment; the control point is pushed off it along a
        // perpendicular.
        val boundPathPoint = sPoint.middle(movedPoint)

        val path = Path()
        path.moveTo(sPoint.x, sPoint.y)

        // Scaled by the device factor so the bow looks the same on different screen densities.
        val curveOffsetSize = (80 * scaleFactor)

        // The four branches choose by the end point's direction from the start (right-and-down,
        // right-and-up, left-and-up, left-and-down). The first branch folds angles above 360 back
        // into range before converting to radians. Each branch offsets the midpoint by
        // curveOffsetSize along angle ±90°, with signs set per branch.
        val controlPoint = when {
            sPoint.x < movedPoint.x && sPoint.y < movedPoint.y -> {
                val angle2 = angle + 90
                PointF(
                    boundPathPoint.x - curveOffsetSize *
                        cos(
                            if (360.0 < angle2) (angle2 - 360.0) * PI / 180.0
                            else angle2 * PI / 180.0
                        ).toFloat(),
                        boundPathPoint.y - curveOffsetSize *
                                sin((
                                        if (360.0 < angle2)
                                            (angle2 - 360.0) * PI / 180.0
                                        else
                                            angle2 * PI / 180.0).toDouble()
                                    ).toFloat()
                        )
                }

                sPoint.x < movedPoint.x -> {
                    PointF(
                        boundPathPoint.x + curveOffsetSize *
                            cos(
                                ((angle + 90.0) * PI / 180.0)
                            ).toFloat(),
                            boundPathPoint.y - curveOffsetSize *
                                    sin((
                                            ((angle + 90) * PI / 180.0)
                                        )
                                    ).toFloat()
                            )
                    }

                !(sPoint.y < movedPoint.y) -> {
                    PointF(
                        boundPathPoint.x - curveOffsetSize *
                            cos(
                                ((angle - 90.0) * PI / 180.0)
                            ).toFloat(),
                        boundPathPoint.y + curveOffsetSize *
                                sin((
                                        ((angle - 90.0) * PI / 180.0)
                                        )
                                    ).toFloat()
                        )
                    }

                else -> {
                    PointF(
                        boundPathPoint.x - curveOffsetSize *
                            cos(
                                ((angle + 90.0) * PI / 180.0)
                            ).toFloat(),
                            boundPathPoint.y - curveOffsetSize *
                                    sin((
                                            ((angle + 90.0) * PI / 180.0)
                                        )
                                    ).toFloat()
                            )
                    }
        }

        // Using the midpoint-offset control point makes the curve's peak sit halfway between the
        // two ends.
        path.quadTo(controlPoint.x, controlPoint.y, movedPoint.x, movedPoint.y)

        return path
    }

    /**
     * Moves the chosen mic's marker along a curve into the phone while it shrinks and fades, then
     * hides it. Every early return also hides event_view, which the tap handler in
     * MapReadyCallback showed.
     */
    private fun showPickupAnimation(uuid: String) {

        val lstMic = mViewModel.lstPickupMic?.listMic
        val style = mMapBox?.style

        // マイクとマップのマーカーの存在チェック
        if (lstMic == null || style == null) {
            // 存在しない状態の場合は配置完了を発報
            findViewById<RelativeLayout>(R.id.event_view).visibility = View.INVISIBLE
            return
        }

        // 指定のUUIDに該当するマイクを検索（見つからない場合は末尾のマイク）
        var pickupMic: PickupMic? = null
        // If no uuid matches, the loop runs to the end, leaving pickupMic and index on the last
        // mic. Example: with three mics and an unknown uuid, index becomes 2.
        var index = 0
        for (i in lstMic.indices) {
            pickupMic = lstMic[i]
            if (pickupMic.mic?.uuid?.compareTo(uuid) == 0) {
                index = i
                break
            }
            index = i
        }

        // 指定のUUIDに該当するレイヤーを取得
        // マイクの絵とフレーム絵のレイヤを取得
        val layerSrcMic     = String.format("src_mic_%d", index)
        val layerIdArrow1   = String.format("layer_arrow_1_%d", index)
        val layerIdArrow2   = String.format("layer_arrow_2_%d", index)
        val layerIdMyMic    = String.format("layer_my_mic_frame%d", index)
        val layerIcon       = String.format("layer_my_mic_icon%d", index)

        // Reached only with an empty list, since any non-empty list leaves pickupMic set.
        if (pickupMic == null) {
            // 存在しない状態の場合は配置完了を発報
            findViewById<RelativeLayout>(R.id.event_view).visibility = View.INVISIBLE
            return
        }

        val micLatLng   = LatLng(pickupMic.lastLat, pickupMic.lastLon)
        val deviceLatLng= mViewModel.myDeviceLatlng

        if (deviceLatLng == null) {
            // 存在しない状態の場合は配置完了を発報
            findViewById<RelativeLayout>(R.id.event_view).visibility = View.INVISIBLE
            return
        }

        // 矢印を非表示
        style.getLayer(layerIdArrow1)?.let { layer ->
            layer.setProperties(visibility(Property.NONE))
        }

        style.getLayer(layerIdArrow2)?.let { layer ->
            layer.setProperties(visibility(Property.NONE))
        }

        // The path is built from screen points at the current camera, so it is only right while
        // the camera does not move during the 600 ms.
        val boundPath = createBoundPath(micLatLng, deviceLatLng)
        var srcMic: GeoJsonSource? = null

        // Runs from 0 to 1 so the fraction can scale the path length, the opacity and the size
        // directly.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 600
        animator.startDelay = 0

        animator.addUpdateListener { valueAnimator: ValueAnimator? ->

            valueAnimator?.let { animator ->

                val pathMeasure = android.graphics.PathMeasure(boundPath, false)
                val coord = floatArrayOf(0f, 0f)

                // Takes the point at this fraction of the curve length. That screen point is
                // turned back into a coordinate, and the coordinate is written to the mic's
                // source, so all four layers on that source move together.
                pathMeasure.getPosTan(pathMeasure.length * animator.animatedFraction, coord, null)

                mMapBox?.projection?.fromScreenLocation(PointF(coord[0], coord[1]))?.let  { latLng ->

                    srcMic = style.getSourceAs<Source>(layerSrcMic) as? GeoJsonSource

                    if (srcMic != null) {
                        // 移動中の座標を更新
                        srcMic?.setGeoJson(
                            Feature.fromGeometry(
                                Point.fromLngLat(latLng.longitude, latLng.latitude)))

                        // Fades and shrinks from full to zero. Example: at fraction 0.25 opacity
                        // is 0.75 and the frame size is 0.75 × DEF_FRAME_SCALE.
                        val opacityScale = 1.0f - animator.animatedFraction
                        style.getLayer(layerIdMyMic)?.setProperties(
                            iconOpacity(opacityScale),
                            iconSize(opacityScale * PickupViewModel.DEF_FRAME_SCALE))
                        style.getLayer(layerIcon)?.setProperties(
                            iconOpacity(opacityScale),
                            iconSize(opacityScale * PickupViewModel.DEF_ICON_SCALE))

                    }
                }
            }
        }

        // Hiding the layers at the end keeps the marker from reappearing at the phone position at
        // full size.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 移動し終えたマイクのレイヤーを非表示にして配置完了を発報
                style.getLayer(layerIdMyMic)?.setProperties(visibility(Property.NONE))
                style.getLayer(layerIcon)?.setProperties(visibility(Property.NONE))
                findViewById<RelativeLayout>(R.id.event_view).visibility = View.INVISIBLE
            }
        })
        animator.start()
    }

    /**
     * ピックアップしたマイクの方向を計算
     */
    private fun updateMicRotate() {
        // Points each mic's two arrow layers from its last position toward its destination,
        // measured in screen space so that the result follows the map's current rotation.
        mMapBox?.style?.let { style ->
            mViewModel.lstPickupMic?.listMic?.forEachIndexed { index, pickupMic ->
                // 画像のIdを取得
                val idArrow1 = String.format("layer_arrow_1_%d", index)
                val idArrow2 = String.format("layer_arrow_2_%d", index)
                // 座標から画面座標を取得
                val micLatlng = LatLng(pickupMic.lastLat, pickupMic.lastLon)
                // This return leaves the whole method, not one iteration, so a missing projection
                // skips every remaining mic.
                val micCoord = mMapBox?.projection?.toScreenLocation(micLatlng)?: return
                // 配置先の座標を取得
                val destLatlng = LatLng(pickupMic.destLat, pickupMic.destLon)
                val destCoord = mMapBox?.projection?.toScreenLocation(destLatlng)?: return
                // マップの座標に合わせて方向を修正
                val rotate = atan2(
                    (destCoord.y - micCoord.y).toDouble(),
                    (destCoord.x - micCoord.x).toDouble()).toFloat() * 180 / kotlin.math.PI + 90
                // 算出した角度を矢印に適用
                style.getLayer(idArrow1)?.setProperties(iconRotate(rotate.toFloat()))
                // The angle from atan2 is in screen space, where y grows downward, and +90 makes 0
                // mean straight up. Example: a destination directly above gives atan2(-dy, 0) =
                // -90°, and adding 90 gives 0; one directly to the right gives 0 + 90 = 90.
                style.getLayer(idArrow2)?.setProperties(iconRotate(rotate.toFloat()))
            }
        }
    }

    /**
     * 未選択マイクの矢印を点滅させます
     */
    private fun flashingArrow() {
        // Every 500 ms, swaps arrow 1 and arrow 2 on mics that are not yet selected, which gives a
        // two-frame blink. The next tick is posted only from inside the style block, so the loop
        // stops on a tick where the style is missing.
        mFlashingHandler.postDelayed({
            mMapBox?.style?.let { style ->

                mFlashingSwitch = !mFlashingSwitch

                // Selected mics are skipped and keep whatever visibility they had on their last
                // tick; showPickupAnimation hides both arrows for the chosen one.
                mViewModel.lstPickupMic?.listMic?.forEachIndexed { index, pickupMic ->

                    val uuid = pickupMic.mic?.uuid?: ""
                    // 未選択のリストかを確認
                    if (! mPresenter.existSelectedMic(uuid)) {
                        // レイヤーIDを取得
                        val idArrow1 = String.format("layer_arrow_1_%d", index)
                        val idArrow2 = String.format("layer_arrow_2_%d", index)
                        // 点滅
                        style.getLayer(idArrow1)?.setProperties(if (mFlashingSwitch) visibility(Property.NONE) else visibility(Property.VISIBLE))
                        // The two layers always take opposite states, so exactly one arrow image
                        // is visible per tick.
                        style.getLayer(idArrow2)?.setProperties(if (mFlashingSwitch) visibility(Property.VISIBLE) else visibility(Property.NONE))
                    }
                }

                // Re-posting from inside the callback is what makes the blink repeat.
                flashingArrow()
            }
        }, 500)
    }

    // IPickup Implement
    /**
     * 画面を更新します
     */
    override fun updateView() {
        // アイコンの変更
        updateMarkerResource()
        // マップの表示切り替え
        showMicIcon()
        // 矢印の回転
        updateMicRotate()
        // プログレスを非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        // 点滅
        flashingArrow()
    }

    /**
     * ピックアップでエラーが出たときの処理
     */
    override fun onErrorOccurred(title: String, errMsg: String) {
        // プログレスを非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE

        // The title and message are not shown; any error hides the progress and leaves for
        // MyMicActivity.
        this@PickupActivity.activityTransition(MyMicActivity::class.java, false)
    }

    /**
     * 保有マイクのピックアップ処理が完了した場合に
     * エフェクトを演出します
     */
    override fun onCompletedPickup() {
        // プログレスを非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE

        // マップを所定の位置へズーム
        setDisplayArea{
            // スマホ拡大アニメーションの表示処理
            showAnimationZoomSmartphone()
        }
    }

    /**
     * 選択したマイクのピックアップアニメーションを開始します
     */
    override fun onAddSelectMicUuid(uuid: String) {
        // Called by the presenter after onClickedMap passes a newly selected uuid.
        Log.d("***** add mic uuid", uuid)
        // The camera is re-fitted before the animation because showPickupAnimation builds its path
        // from the screen positions at that moment.
        setDisplayArea {
            showPickupAnimation(uuid)
        }
    }

    /**
     * マップを所定の位置にズームアウトさせた際
     * スマホ画像を拡大させるアニメーションを出力します。
     */
    private fun showAnimationZoomSmartphone() {
        // スマホ画像を表示
        findViewById<ImageView>(R.id.image_view_smartphone).visibility = View.VISIBLE
        // アニメーションの指定
        val animator = ValueAnimator.ofFloat(2.0f)
        // Scales the phone image to the animated value over one second, then starts the gate.
        animator.duration = 1000
        animator.startDelay = 0

        // The animatedValue is used directly as the scale for both axes.
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator?) {
                // スマホ画像拡大
                findViewById<ImageView>(R.id.image_view_smartphone).scaleX = animator!!.animatedValue as Float
                findViewById<ImageView>(R.id.image_view_smartphone).scaleY = animator!!.animatedValue as Float
            }
        })

        // Each stage of the closing sequence starts the next stage only from its end callback.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun  onAnimationEnd(animation: Animator) {
                showAnimationGate()
            }
        })

        // アニメーションを開始
        animator.start()
    }

    /**
     * ゲートのアニメーションを表示します
     */
    private fun showAnimationGate() {
        // ゲート画像を表示
        findViewById<ImageView>(R.id.img_bk_gate_or2).visibility = View.VISIBLE
        findViewById<View>(R.id.view_circle_white).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_effect_micworld).visibility = View.VISIBLE

        // The circle and the effect image start at zero scale so they grow from nothing together
        // with the gate.
        findViewById<View>(R.id.view_circle_white).scaleX = 0.0f
        findViewById<View>(R.id.view_circle_white).scaleY = 0.0f
        findViewById<ImageView>(R.id.img_effect_micworld).scaleX = 0.0f
        findViewById<ImageView>(R.id.img_effect_micworld).scaleY = 0.0f

        // The 0.1..1.0 range is not read; all properties below are driven by animatedFraction.
        val animator = ValueAnimator.ofFloat(0.1f, 1.0f)
        animator.duration = 3000
        animator.startDelay = 0
        // Kept outside the listener so rotation builds up across frames.
        var rotation = findViewById<ImageView>(R.id.img_bk_gate_or2).rotation

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator2: ValueAnimator?) {
                // ゲート拡大
                val scale = (7.5f * animator2!!.animatedFraction)
                // The gate scales from 0 to 7.5 over 3 s while fading in. Example: halfway
                // through, the scale is 3.75 and alpha is 0.5.
                findViewById<ImageView>(R.id.img_bk_gate_or2).scaleX = scale
                findViewById<ImageView>(R.id.img_bk_gate_or2).scaleY = scale
                // ゲートフェードイン
                findViewById<ImageView>(R.id.img_bk_gate_or2).alpha = animator2!!.animatedFraction

                // Adds 3 degrees per update rather than per unit of time, so the spin speed
                // follows the frame rate. The value wraps to 0 once it reaches 360.
                rotation += 3
                findViewById<ImageView>(R.id.img_bk_gate_or2).rotation = rotation
                if (rotation >= 360.0f){
                    rotation = 0f
                }

                findViewById<View>(R.id.view_circle_white).scaleX = animator2!!.animatedFraction
                findViewById<View>(R.id.view_circle_white).scaleY = animator2!!.animatedFraction
                findViewById<ImageView>(R.id.img_effect_micworld).scaleX = animator2!!.animatedFraction
                findViewById<ImageView>(R.id.img_effect_micworld).scaleY = animator2!!.animatedFraction
            }
        })

        // Ends in the jump-in stage.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun  onAnimationEnd(animation: Animator) {
                showJumpInAnimation()
            }
        })

        animator.start()
    }

    /**
     * Launches one avatar per selected mic, in selection order, from four fixed off-centre start
     * points into the image's own layout position. The starts are staggered by 500 ms.
     */
    private fun showJumpInAnimation() {

        findViewById<ImageView>(R.id.img_bk_gate_or2).setImageResource(R.drawable.bk_gate_or1)

        // Only mics that get an image view add to the delay, so the stagger stays even.
        var delay = 0L
        val context = this
        val rectBaseX = 0f
        val rectBaseY = 0f
        // ピックアップしたマイクをピックアップ
        mPresenter.selectedMicList.forEachIndexed { index, micUuid ->
            val lstPickupMic = mViewModel.lstPickupMic ?: return@forEachIndexed
            // A selected uuid that is not in the list makes this return leave the whole method, so
            // no later avatar starts. A null list only skips the current entry.
            val pickupMic = lstPickupMic.listMic.firstOrNull { pickupMic ->
                pickupMic.mic?.uuid == micUuid
            }?: return

            // Only four avatar views exist; from the fifth selected mic on, nothing is animated.
            val imgv = when(index) {
                0 -> findViewById<ImageView>(R.id.img_mic_image1)
                1 -> findViewById<ImageView>(R.id.img_mic_image2)
                2 -> findViewById<ImageView>(R.id.img_mic_image3)
                3 -> findViewById<ImageView>(R.id.img_mic_image4)
                else -> null
            }

            if (imgv != null){

                // ジャンプアニメーションの軌跡を設定
                val trajectoryLine = Path()

                // Start offsets in dp, converted to pixels, relative to the view's layout
                // position, one per screen corner. Example: index 1 starts 400 dp left of and 300
                // dp above its resting place.
                if (index == 0) {
                    trajectoryLine.moveTo(
                        LayoutUtil.convertDpToPx(context, rectBaseX + 350.0f),
                        LayoutUtil.convertDpToPx(context, rectBaseY + 300.0f)
                    )
                }
                else if (index == 1) {
                    trajectoryLine.moveTo(
                        LayoutUtil.convertDpToPx(context, rectBaseX + -400.0f),
                        LayoutUtil.convertDpToPx(context, rectBaseY + -300.0f)
                    )
                }
                else if (index == 2) {
                    trajectoryLine.moveTo(
                        LayoutUtil.convertDpToPx(context, rectBaseX + 350.0f),
                        LayoutUtil.convertDpToPx(context, rectBaseY + -300.0f)
                    )
                }
                else if (index == 3) {
                    trajectoryLine.moveTo(
                        LayoutUtil.convertDpToPx(context, rectBaseX + -380.0f),
                        LayoutUtil.convertDpToPx(context, rectBaseY + 300.0f)
                    )
                }
                else {
                    trajectoryLine.moveTo(0.0f, 0.0f)
                }

                // Every path ends at translation (0,0), so each avatar lands on its position in
                // the layout.
                trajectoryLine.lineTo(0.0f, 0.0f)

                // isLast is judged against the presenter's selected count, so only the final
                // selected mic's animation starts the white fade.
                setJumpInAnimation(trajectoryLine, imgv, pickupMic.mic, delay, index == mPresenter.getSelectedCount() - 1)

                delay += 500L

            }
        }

    }

    /**
     * Moves one avatar along path in two stages. The first 70% of the length is covered at
     * constant speed over 1200 ms, and the last 30% with an accelerating fall over 800 ms, which
     * starts exactly when the first stage ends. A null mic returns at once, so showLastAnimation
     * is not started from this call even when isLast is true.
     */
    private fun setJumpInAnimation(path: Path, imgv: ImageView, mic: Mic?, delay: Long, isLast: Boolean) {

        // アバターイメージを読み込み
        val mItem = mic ?: return

        val context = DiaApplication.instance.applicationContext

        val avatarImg = AvatarResourceGenerator.getImage(context, mItem)

        if (avatarImg != null) {
            imgv.setImageBitmap(avatarImg)
            imgv.visibility = View.VISIBLE

            val pathMeasure = android.graphics.PathMeasure(path, false)
            val coord = floatArrayOf(0f, 0f)

            // The view is placed at the path start before the delay runs, so it does not show at
            // its layout position while waiting.
            pathMeasure.getPosTan(0.0f, coord, null)
            imgv.translationX = coord[0]
            imgv.translationY = coord[1]

            // アニメーションの指定
            val animator = ValueAnimator.ofFloat(0.0f, 0.7f)
            animator.duration = 1200
            animator.startDelay = delay

            // 軌跡に沿って画像を移動
            animator.addUpdateListener { valueAnimator ->
                pathMeasure.getPosTan(pathMeasure.length * (valueAnimator.animatedValue as Float), coord, null)
                imgv.translationX = coord[0]
                imgv.translationY = coord[1]
            }

            animator.start()

            // Values 0.7..1.0 continue from where the first stage stopped on the same PathMeasure,
            // with no jump between the stages.
            val animator2 = ValueAnimator.ofFloat(0.7f, 1.0f)
            animator2.duration = 800
            animator2.startDelay = (delay + 1200)
            animator2.interpolator = AccelerateInterpolator(2.0f)

            animator2.addUpdateListener { valueAnimator ->
                pathMeasure.getPosTan(pathMeasure.length * (valueAnimator.animatedValue as Float), coord, null)
                imgv.translationX = coord[0]
                imgv.translationY = coord[1]
            }

            // The avatar is hidden on landing. The last one to land starts the white fade.
            animator2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    imgv.visibility = View.INVISIBLE
                    if (isLast) {
                        this@PickupActivity.showLastAnimation()
                    }
                }
            })

            animator2.start()

        } else {
            // Without an avatar image, the last mic still starts the fade, so the sequence does
            // not stall.
            if (isLast) {
                this@PickupActivity.showLastAnimation()
            }
        }
    }

    /**
     * 全体的に白くしてから画面遷移をします
     */
    private fun showLastAnimation() {
        // アニメーションの指定
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        // Fades the white overlay in over 1.5 s, then leaves for MyMicActivity.
        animator.duration = 1500
        animator.startDelay = 0

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator?) {
                findViewById<RelativeLayout>(R.id.layout_overlay_white).alpha = animator!!.animatedValue as Float
            }
        })

        // The screen change waits until the overlay is fully opaque.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@PickupActivity.activityTransition(MyMicActivity::class.java, false)
            }
        })

        // アニメーションを開始
        animator.start()

    }

    /**
     * The view model's tutorial state is reset before the first scene is shown, so reopening
     * starts from the beginning.
     */
    private fun showConcierge() {

        mViewModel.initializeConcierge()

        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE

        nextSceneIntro()
    }

    /**
     * Each call advances the view model by one scene; a null model means the tutorial is over.
     */
    private fun nextSceneIntro() {

        mViewModel.getConciergeIntroModel()?.let {

            // A scene with no message hides the children but leaves layout_scene visible, so it
            // still catches the next tap.
            if (it.isMsgEmpty) {
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
            }
            else{
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.img_concierge).setImageResource(it.poseRid)
                findViewById<TextView>(R.id.txt_message).text = getString(it.msgRid)
            }

        }?: run {
            // チュートリアルから抜けた際の処理
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
            // Clearing this flag stops the tutorial from opening by itself on the next onCreate.
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstPickupIntroduction = false
        }
    }


    /**
     * Another map setup that loads a remote style and a vector tile source and then runs
     * completion. It adds a rotate listener that re-aims the arrows and a tap listener that wraps
     * onClickedMap. mMapBox is set before the style loads here, unlike in initializeMapView.
     */
    inner class MapReadyCallback(private val completion: () -> Unit) : OnMapReadyCallback {
        override fun onMapReady(mapbox: MapboxMap) {
            mMapBox = mapbox

            mapbox.setStyle(
                Style.Builder().fromUri("https://resources.tileprovider.example/styles/osm/style.json"),
                object : Style.OnStyleLoaded {
                    override fun onStyleLoaded(it: Style) {
                        // The marker images are loaded after the source is added and before
                        // completion, so callers can add layers right away.
                        val source = VectorSource(
                            "id",
                            TileSet("2.1.0", "https://map.tileprovider.example/data/v3/{z}/{x}/{y}.pbf")
                        )
                        it.addSource(source)
                        loadMarkerResource(it)

                        completion()
                    }
                }
            )

            // Re-aims the arrows during and after each rotate gesture, because updateMicRotate
            // works in screen space.
            mMapBox?.addOnRotateListener(object : MapboxMap.OnRotateListener {
                override fun onRotateBegin(detector: RotateGestureDetector) {}
                override fun onRotate(detector: RotateGestureDetector) {
                    updateMicRotate()
                }
                override fun onRotateEnd(detector: RotateGestureDetector) {
                    updateMicRotate()
                }
            })

            // event_view is shown before the tap is handled. On false it is hidden again here; on
            // true, showPickupAnimation hides it when it ends or returns early.
            mMapBox?.addOnMapClickListener(object : MapboxMap.OnMapClickListener{
                override fun onMapClick(point: LatLng): Boolean {
                    findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.VISIBLE
                    val result = this@PickupActivity.onClickedMap(point)
                    if (!result) {
                        findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.INVISIBLE
                    }
                    return result
                }
            })
        }
    }

    /**
     * A completion that does nothing, usable wherever a () -> Unit is expected.
     */
    private object OnClickedMapAction : ()-> Unit {
        override fun invoke() { }
    }

    private object OnCreateAction : ()-> Unit {
        override fun invoke() { }
    }

    /**
     * Moves the image to the point at animatedValue × path length, so the value range chooses
     * which part of the path is covered.
     */
    class JumpInUpdateListener(private val pathMeasure: PathMeasure, private val points: FloatArray, private val imgv: ImageView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            val length = pathMeasure.length * value
            pathMeasure.getPosTan(length, points, null)
            imgv.translationX = points[0]
            imgv.translationY = points[1]
        }
    }

    /**
     * Moves the image like JumpInUpdateListener and shrinks it linearly from 1.0 to 0.32 over the
     * run.
     */
    class JumpInScaleUpdateListener(private val pathMeasure: PathMeasure, private val points: FloatArray, private val imgv: ImageView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            val length = pathMeasure.length * value
            pathMeasure.getPosTan(length, points, null)
            imgv.translationX = points[0]
            imgv.translationY = points[1]

            // scaleX/Y : 1.0 -> 0.32
            val scaleValue = 1.0f - animator.animatedFraction
            // Example: at fraction 0.5, scaleValue is 0.5 and the scale is 0.5 × 0.68 + 0.32 =
            // 0.66.
            val scale = scaleValue * 0.68f + 0.32f
            imgv.scaleX = scale
            imgv.scaleY = scale
        }
    }

    /**
     * Hides the image when its animation ends; only the listener built with isLast starts the
     * white fade.
     */
    class JumpInEndListener(private val activity: PickupActivity, private val imgv: ImageView, private val isLast: Boolean) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            // The work is posted to the main dispatcher, so the view changes run on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                imgv.visibility = ImageView.INVISIBLE

                if (isLast) {
                    activity.showLastAnimation()
                }
            }
        }
    }

    /**
     * Hides the frame and icon layers of a mic that has finished moving, then plays the phone
     * animation and hides event_view after it.
     */
    class PickupAnimationEndListener(private val activity: PickupActivity, private val style: Style, private val layerIdFrame: String, private val layerIdIcon: String) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            var layer = style.getLayer(layerIdFrame)
            layer?.setProperties(visibility(Property.NONE))
            layer = style.getLayer(layerIdIcon)
            layer?.setProperties(visibility(Property.NONE))

            // event_view stays visible until the phone animation's completion. If the style has no
            // device layer, that completion never runs and event_view stays visible.
            activity.showSmartPhoneAnimation {
                activity.findViewById<RelativeLayout>(R.id.event_view).visibility = RelativeLayout.INVISIBLE
            }
        }
    }

    /**
     * Picks a phone image from animatedValue divided by 33, and steps back down after the peak.
     */
    class SmartPhoneAnimationUpdateListener(private val layer: Layer) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            // Example: a value of 300 gives about 9.1, which is above 8 and at most 12, so
            // device_3 is shown; 500 gives about 15.2, which shows device_2.
            val value = animator.animatedValue as Float / 33
            when {
                value <= 4 ->
                    layer.setProperties(iconImage("tag_marker_device_1"))
                value <= 8 ->
                    layer.setProperties(iconImage("tag_marker_device_2"))
                value <= 12 ->
                    layer.setProperties(iconImage("tag_marker_device_3"))
                value <= 18 ->
                    layer.setProperties(iconImage("tag_marker_device_2"))
                else ->
                    layer.setProperties(iconImage("tag_marker_device_1"))
            }
        }
    }

    /**
     * Runs the given completion once the animation ends.
     */
    class SmartPhoneAnimationEndListener(private val completion: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            completion()
        }
    }

    /**
     * Leaves for MyMicActivity on the main dispatcher once the animation ends.
     */
    class LastAnimationEndListener(private val activity: PickupActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            GlobalScope.launch(Dispatchers.Main) {
                activity.activityTransition(MyMicActivity::class.java, false)
            }
        }
    }

}
