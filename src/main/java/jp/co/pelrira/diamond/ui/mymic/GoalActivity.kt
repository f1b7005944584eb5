/*
 * Shows a Mapbox map on which the user picks a destination, drawing the user's avatar, clustered
 * airport icons, the chosen goal flag with a range circle, and a speech bubble holding cancel and
 * check buttons. Map taps, the check button and place-search results are all handed to
 * GoalPresenter, which shares the GoalViewModel with this activity; the IGoal overrides then
 * redraw the map or leave the screen. Map setup is asynchronous: the style loads, the marker
 * images are registered, and only then does mPresenter.initialize() run. Each marker method builds
 * its GeoJSON source and layers on first use, and on later calls only moves the point and switches
 * visibility by the view model's selectedState. A tutorial concierge can be laid over the map and
 * is advanced by tapping the scene layout.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.move
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlin.math.sqrt

/**
 * 行き先選択画面
 */
class GoalActivity : BaseActivity(), IGoal {


    /**
     * Handles to layers made inside the update methods, kept so later calls can change visibility
     * or radius without looking the layer up again; each stays null until its update method has
     * first built it.
     */
    private var mFukidashiSymbolLayer: SymbolLayer? = null
    private var mCancelSymbolLayer: SymbolLayer? = null
    private var mCheckSymbolLayer: SymbolLayer? = null
    private var mGoalSymbolLayer: SymbolLayer? = null
    private var mGoalRangeSymbolLayer: CircleLayer? = null

    /**
     * Null until onMapReady fires, so every method that draws or queries the map null-checks it
     * and returns quietly before then.
     */
    internal var mMapBox: MapboxMap? = null
    /**
     * The same instance is passed to the presenter on the next line, so both read and write one
     * state. It must be declared above mPresenter, because property initializers run in order;
     * swapped, the presenter would be built before the view model exists.
     */
    internal var mViewModel = GoalViewModel()
    private val mPresenter = GoalPresenter(this, mViewModel)


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The Mapbox instance must exist before setContentView inflates the MapView from the
        // layout.
        Mapbox.getInstance(this.applicationContext, "")

        setContentView(R.layout.activity_goal)

        // マップ上のマーカーアニメーション
        var earthLine = findViewById<ImageView>(R.id.earth_line)
        startRotation(earthLine)

        // マップの初期化
        val mapView = findViewById<MapView>(R.id.mapView)
        // MapView needs every activity lifecycle event forwarded to it, starting with this
        // onCreate call; the overrides below forward the rest.
        mapView.onCreate(savedInstanceState)

        // パラメータ取得
        val bundle = intent.getBundleExtra("extra_data_key")
        // Defaults to false when the bundle or the key is missing; completedInitialized only
        // considers showing the concierge when this is true.
        mViewModel.isGoal = bundle?.getBoolean(PARAM_KEY_IS_GOAL) ?: false

        // バック処理
        mViewModel.fixGuidingNextGoal()
        var txtDestination = findViewById<TextView>(R.id.txt_destination)
        txtDestination.text = mViewModel.guidingNextGoalDestName

        var btnCheck = findViewById<ImageButton>(R.id.btn_check)
        // Treats the check button as a tap on the map at the guided next goal, so it takes the
        // same path as a real tap through handleClickIcon.
        btnCheck.setOnSingleClickListener { handleClickIcon(mViewModel.guidingNextGoalLatLng) }

        // The presenter is initialized only after the style has loaded and the icons are
        // registered, so any IGoal callback it triggers finds a usable style.
        initializeMapView({ mPresenter.initialize() })

        // 戻るボタン
        var btnBack = findViewById<ImageButton>(R.id.btn_back)
        // Calls the superclass back handling directly from inside the listener.
        btnBack.setOnSingleClickListener { super.onBackPressed() }

        // コンシェルジュを再表示するボタン
        var btnRedisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        btnRedisplayConcierge.setOnSingleClickListener { showConcierge() }

        // シーン
        var sceneLayout = findViewById<RelativeLayout>(R.id.layout_scene)
        // Each tap on the scene layout moves the concierge on by one message; when the messages
        // run out, nextScene hides it.
        sceneLayout.setOnClickListener { nextScene() }

        // 目的地
        initializeAutocompleteFragment()

    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {

        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    /**
     * On the way down (pause, stop, destroy) the MapView is told before super, the reverse of the
     * start-up order.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.mapView).onPause()
        super.onPause()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    /**
     * マップの初期化
     */
    private fun initializeMapView(completion: () -> Unit) {
        // Hands the style URL to setStyle, adds a vector tile source with id "id", registers the
        // icons, and then runs completion. Map tap and camera idle listeners are attached in the
        // same onMapReady call, so they may fire before the style has finished loading; the
        // handlers they call return early when the style or projection is missing.
        val mapView = findViewById<MapView>(R.id.mapView)
        val styleUrl = "https://resources.mapstyle.example/styles/osm/style.json"
        // 地図の読込開始
        mapView.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(mapbox: MapboxMap) {
                // 読込完了
                // マップボックス制御部作成
                this@GoalActivity.mMapBox = mapbox
                // スタイルのセット
                mapbox.setStyle(Style.Builder().fromUri(styleUrl), object: Style.OnStyleLoaded {
                    override fun onStyleLoaded(style: Style) {
                        // TileJSONの作成
                        val tileJSON = TileSet(
                                "2.1.0",
                                "https://tiles.mapstyle.example/data/v3/{z}/{x}/{y}.pbf"
                        )
                        // ベクターソースの追加
                        style.addSource(VectorSource("id", tileJSON))
                        // アイコン類の登録
                        this@GoalActivity.loadMarkerResource(style)
                        // 初期化完了
                        completion()
                    }
                })
                // マップタップ
                this@GoalActivity.mMapBox?.addOnMapClickListener(object : MapboxMap.OnMapClickListener {
                    override fun onMapClick(latLng: LatLng): Boolean {
                        // Its result is returned to Mapbox as "click consumed"; handleClickIcon
                        // always returns true.
                        return handleClickIcon(latLng)
                    }
                })

                // ズーム更新
                this@GoalActivity.mMapBox?.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
                    override fun onCameraIdle() {

                        // Recomputed on every camera stop because the circle's radius is given in
                        // screen units, and the goal's on-screen range changes with zoom.
                        updateGoalCircle()

                        // 拡大率で空港マーカーの表示非表示を変える
                        val zoom = this@GoalActivity.mMapBox?.cameraPosition?.zoom ?: return
                        // Airport layers are shown from zoom 2.5 upward. For example, zoom 3.0
                        // shows them and zoom 2.0 hides them.
                        val isShow = zoom >= THRESHOLD_SCALE_AIR_INVISIBLE

                        // The layers are only touched when the shown/hidden state actually
                        // changes, not on every camera stop.
                        if (isShow != this@GoalActivity.mViewModel.isShowAirPort) {

                            val style = this@GoalActivity.mMapBox?.style ?: return

                            this@GoalActivity.mViewModel.isShowAirPort = isShow

                            for (l in style.layers) {
                                val id = l.id
                                // Matches the five layers made by updateAirportMarker: cluster-0,
                                // cluster-1, cluster-2, the unclustered layer and the "count" text
                                // layer.
                                if (id.startsWith("cluster-") || id == LAYER_ID_UNCLUSTERED_PT || id == "count") {
                                    l.setProperties(PropertyFactory.visibility(if (isShow) Property.VISIBLE else Property.NONE))
                                }
                            }

                        }
                    }
                })
            }
        })
    }

    /**
     * マップタップ処理
     */
    internal fun handleClickIcon(clickLatLng: LatLng): Boolean {

        // Converts the geographic point to screen pixels, because queryRenderedFeatures works on
        // screen positions. With no projection yet, the tap is consumed and nothing happens.
        val screenPoint = mMapBox?.projection?.toScreenLocation(clickLatLng) ?: return true

        // Looks only in the check and cancel button layers at that pixel. An icon drawn with an
        // offset counts where it is rendered, not at its anchor coordinate.
        val featureGoal = mMapBox?.queryRenderedFeatures(screenPoint, LAYER_ID_CHECK_BUTTON)?.firstOrNull()
        val featureCancel = mMapBox?.queryRenderedFeatures(screenPoint, LAYER_ID_CANCEL_BUTTON)?.firstOrNull()

        // The check button is tested first, so if both icons sit under the tap, the check wins. A
        // tap on neither is treated as choosing a new location.
        if (featureGoal is Feature) {
            mPresenter.onClickedCheckButton()
            // 目的地登録しますか
            return true
        } else if (featureCancel is Feature) {
            mPresenter.onClickedCancelButton()
            return true
        }
        mPresenter.onClickedMap(clickLatLng)
        return true
    }


    /**
     * アイコン類
     */
    internal fun loadMarkerResource(style: Style) {
        // 旗のアイコン
        val flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_flag_def)
        // Each image is stored in the style under a TAG_MARKER_* key, and the layers refer to it
        // by that key through iconImage. It therefore has to be registered before those layers
        // render.
        style.addImage(TAG_MARKER_GOAL, flagBitmap)
        // 吹き出しアイコン
        val fukidashiBitmap = BitmapFactory.decodeResource(resources, R.drawable.bk_my002_fukidashi)
        style.addImage(TAG_MARKER_FUKIDASHI, fukidashiBitmap)
        // どどんのアイコン
        val cancelDefBitmap = BitmapFactory.decodeResource(resources, R.drawable.bt_cancel_def)
        style.addImage(TAG_MARKER_CANCEL_DEF, cancelDefBitmap)
        // わんわんのアイコン
        val checkDefBitmap = BitmapFactory.decodeResource(resources, R.drawable.bt_check_def)
        style.addImage(TAG_MARKER_CHECK_DEF, checkDefBitmap)
        // 空港のアイコン
        val airPortClusterBitmap = BitmapFactory.decodeResource(resources, R.drawable.bt_plane_def)
        style.addImage(TAG_MARKER_AIR_PORT_CLUSTER, airPortClusterBitmap)
        val airPortBitmap = BitmapFactory.decodeResource(resources, R.drawable.bt_plane2_def)
        style.addImage(TAG_MARKER_AIR_PORT, airPortBitmap)
        // 背景
        val bkMymicBitmap = BitmapFactory.decodeResource(resources, R.drawable.bk_144x144_noshadow)
        style.addImage(TAG_MARKER_BK_MYMIC, bkMymicBitmap)

        // MyMICアイコン
        val bitmap = MicDataManager.instance.micBasicInfo ?: return
        val bitmapResource = AvatarResourceGenerator.getIcon(bitmap) ?: return
        style.addImage(TAG_MARKER_MYMIC, bitmapResource)
    }


    /**
     * MyMicマーカー更新
     */
    private fun updateMyMicMarker() {

        mViewModel.let { vm ->

            val mymicLatLng = vm.getMyMicLocation() ?: return
            val style = mMapBox?.style ?: return

            var myMicSource = style.getSourceAs<GeoJsonSource>("mymic")
            // The source and its layers are made only once. On later calls the existing source is
            // found by the id "mymic" and only its point is replaced.
            if (null == myMicSource) {

                myMicSource = GeoJsonSource("mymic", Feature.fromGeometry(Point.fromLngLat(
                        mymicLatLng.latitude, mymicLatLng.longitude
                )))
                style.addSource(myMicSource)

                // 背景
                var myMicBkSymbolLayer = SymbolLayer("bk_mymic_symbol_layer", "mymic")
                        .withProperties(
                                PropertyFactory.iconImage(TAG_MARKER_BK_MYMIC),
                                PropertyFactory.iconSize(1.0f),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true)
                        )
                // The background layer is added before the avatar layer, so the avatar is drawn on
                // top of it. The avatar's icon size of 0.69 against the background's 1.0 keeps it
                // inside that backdrop.
                style.addLayer(myMicBkSymbolLayer)

                // MyMIC
                var myMicSymbolLayer = SymbolLayer("mymic_symbol_layer", "mymic")
                        .withProperties(
                                PropertyFactory.iconImage(TAG_MARKER_MYMIC),
                                PropertyFactory.iconSize(0.69f),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true)
                        )
                style.addLayer(myMicSymbolLayer)
            }

            // Runs on every call, including the first, so the point written here is the one
            // finally shown.
            myMicSource.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(
                            mymicLatLng.longitude, mymicLatLng.latitude
                    ))
            )

        }

    }

    /**
     * 目的地マーカー更新　フラッグ
     */
    private fun updateGoalMarker() {

        mViewModel.let { vm ->

            val datLatLng = vm.getGoalLocation() ?: return
            val style = mMapBox?.style ?: return

            var goalSource = style.getSourceAs<GeoJsonSource>("goal")
            if (null == goalSource) {
                goalSource = GeoJsonSource("goal", Feature.fromGeometry(Point.fromLngLat(
                        datLatLng.latitude, datLatLng.longitude
                )))
                style.addSource(goalSource)

                var goalSymbolLayer = SymbolLayer("goal_symbol_layer", "goal")
                        .withProperties(
                                // ツチノコ
                                PropertyFactory.iconImage(TAG_MARKER_GOAL),
                                PropertyFactory.iconSize(1.0f),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true),
                                PropertyFactory.symbolSortKey(EnMarkerOrder.GOAL.raw)
                        )
                // Keeps the layer so the visibility change below can reach it on later calls
                // without a lookup.
                mGoalSymbolLayer = goalSymbolLayer
                style.addLayer(goalSymbolLayer)
            }

            goalSource.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(
                            datLatLng.longitude, datLatLng.latitude
                    ))
            )

            // 目的地位置
            mGoalSymbolLayer?.setProperties(
                    PropertyFactory.visibility(if (vm.selectedState == GoalViewModel.EnSelectedState.CANCEL) Property.NONE else Property.VISIBLE)
            )
        }
    }

    /**
     * 目的地の一定範囲を表す水玉
     */
    internal fun updateGoalCircle() {

        // Returns with no circle while there is no goal location or style.
        val datLatLng = mViewModel.getGoalLocation() ?: return
        val style = mMapBox?.style ?: return

        // Finds the point GOAL_AREA_RANGE away due east (bearing 90) of the goal. Only the
        // on-screen gap between the two points is used, as the circle's radius.
        var dstLatLng = datLatLng.move(GOAL_AREA_RANGE, 90)

        val p1 = mMapBox?.projection?.toScreenLocation(datLatLng)
        val p2 = mMapBox?.projection?.toScreenLocation(dstLatLng)

        // Either projection can be null before the map is ready, and then the circle is not drawn
        // or resized.
        if (p1 == null || p2 == null) {
            return
        }

        // Straight-line pixel distance between the two projected points. For example, p1 (100,
        // 200) and p2 (160, 280) give sqrt(60² + 80²) = 100.
        val distance = sqrt(((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y)).toDouble()).toFloat()
        // Divides by the device factor from LayoutUtil before using the value as the radius. With
        // the 100 above and a factor of 2, the radius is 50.
        val fixDistance = distance / LayoutUtil.scaleFactor(this)

        var goalRangeSource = style.getSourceAs<GeoJsonSource>("goal_circle")
        // Source and layer are made on the first call only. The initial radius comes from this
        // call, and later calls resize the circle through mGoalRangeSymbolLayer.
        if (null == goalRangeSource) {
            goalRangeSource = GeoJsonSource("goal_circle", Feature.fromGeometry(Point.fromLngLat(
                    datLatLng.latitude, datLatLng.longitude
            )))
            style.addSource(goalRangeSource)

            var goalRangeSymbolLayer = CircleLayer("goal_circle_range", "goal_circle")
                    .withProperties(
                            PropertyFactory.circleColor(Color.RED),
                            PropertyFactory.circleOpacity(0.2f),
                            PropertyFactory.circleRadius(fixDistance),
                            PropertyFactory.symbolSortKey(EnMarkerOrder.GOAL.raw)
                    )
            mGoalRangeSymbolLayer = goalRangeSymbolLayer
            style.addLayer(goalRangeSymbolLayer)
        }

        goalRangeSource.setGeoJson(
                Feature.fromGeometry(Point.fromLngLat(
                        datLatLng.longitude, datLatLng.latitude
                ))
        )

        // Applies the radius on every call, so the circle keeps pace with each zoom change
        // reported by onCameraIdle.
        mGoalRangeSymbolLayer?.setProperties(
                PropertyFactory.circleRadius(fixDistance)
        )
        // Unlike the flag and the bubble, the range circle is shown only in the LOCATION state and
        // hidden in every other state.
        mGoalRangeSymbolLayer?.setProperties(
                PropertyFactory.visibility(if (mViewModel.selectedState == GoalViewModel.EnSelectedState.LOCATION) Property.VISIBLE else Property.NONE)
        )
    }

    /**
     * 目的地登録マーカー更新　ふきだし、どどん、わんわん
     */
    private fun updateOperationMarker() {

        mViewModel.let { vm ->

            val datLatLng = vm.getGoalLocation() ?: return
            val style = mMapBox?.style ?: return

            var operateSource = style.getSourceAs<GeoJsonSource>("operate")
            // The bubble and both buttons share one visibility: hidden only in the CANCEL state.
            var isVisible = (vm.selectedState != GoalViewModel.EnSelectedState.CANCEL)
            if (null == operateSource) {

                operateSource = GeoJsonSource("operate", Feature.fromGeometry(Point.fromLngLat(
                        datLatLng.latitude, datLatLng.longitude
                )))
                style.addSource(operateSource)

                // Three layers on the one "operate" source, all anchored at the goal and moved
                // apart with iconOffset. The bubble sits 90 up, and the cancel and check icons sit
                // 100 up, 28 to the left and 28 to the right, so they land on the bubble. They are
                // added bubble first, so both buttons draw over it.
                var fukidashiSymbolLayer = SymbolLayer("fukidashi_symbol_layer", "operate")
                        .withProperties(
                                PropertyFactory.iconImage(TAG_MARKER_FUKIDASHI),
                                PropertyFactory.iconSize(1.0f),
                                PropertyFactory.iconOffset(
                                        arrayOf<Float>(
                                                0.0f,
                                                -90.0f
                                        )
                                ),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true),
                                PropertyFactory.symbolSortKey(EnMarkerOrder.GOAL.raw)
                        )
                mFukidashiSymbolLayer = fukidashiSymbolLayer
                style.addLayer(fukidashiSymbolLayer)

                // This layer's id is one that handleClickIcon queries, so renaming it would stop
                // taps on the cancel icon from being recognized.
                var cancelSymbolLayer = SymbolLayer(LAYER_ID_CANCEL_BUTTON, "operate")
                        .withProperties(
                                // どどん
                                PropertyFactory.iconImage(TAG_MARKER_CANCEL_DEF),
                                PropertyFactory.iconSize(1.0f),
                                PropertyFactory.iconOffset(
                                        arrayOf<Float>(
                                                -28.0f,
                                                -100.0f
                                        )
                                ),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true),
                                PropertyFactory.symbolSortKey(EnMarkerOrder.GOAL.raw)
                        )
                mCancelSymbolLayer = cancelSymbolLayer
                style.addLayer(cancelSymbolLayer)

                // Its id LAYER_ID_CHECK_BUTTON is the one handleClickIcon checks first when a tap
                // lands here.
                var checkSymbolLayer = SymbolLayer(LAYER_ID_CHECK_BUTTON, "operate")
                        .withProperties(
                                // わんわん
                                PropertyFactory.iconImage(TAG_MARKER_CHECK_DEF),
                                PropertyFactory.iconSize(1.0f),
                                PropertyFactory.iconOffset(
                                        arrayOf<Float>(
                                                28.0f,
                                                -100.0f
                                        )
                                ),
                                // アイコンが重なっても表示する
                                PropertyFactory.iconAllowOverlap(true),
                                PropertyFactory.symbolSortKey(EnMarkerOrder.GOAL.raw)
                        )
                mCheckSymbolLayer = checkSymbolLayer
                style.addLayer(checkSymbolLayer)
            }

            operateSource.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(
                            datLatLng.longitude, datLatLng.latitude
                    ))
            )

            // Set after the source update on every call, so a change in selectedState alone is
            // enough to show or hide all three icons.
            val visibility = if (isVisible) Property.VISIBLE else Property.NONE
            mFukidashiSymbolLayer?.setProperties(
                    PropertyFactory.visibility(visibility)
            )
            mCancelSymbolLayer?.setProperties(
                    PropertyFactory.visibility(visibility)
            )
            mCheckSymbolLayer?.setProperties(
                    PropertyFactory.visibility(visibility)
            )
        }
    }

    /**
     * 空港マーカー更新
     */
    private fun updateAirportMarker() {

        val style = mMapBox?.style ?: return
        // Without an airport list nothing is added. Unlike the other marker methods, this one
        // creates the source and layers on every call; completedInitialized is its only caller.
        val lstMicAir = mViewModel.lstMicAir ?: return

        // Each airport becomes a point feature with no properties and with the airport's name as
        // its feature id.
        val features = lstMicAir.map {
            Feature.fromGeometry(
                    Point.fromLngLat(it.lon, it.lat),
                    null, it.name
            )
        }

        // 空港データ追加
        val sourceAirport = GeoJsonSource(
                "clustering_air_ports",
                FeatureCollection.fromFeatures(features),
                GeoJsonOptions().withCluster(true).withClusterMaxZoom(14).withClusterRadius(60)
        )
        style.addSource(sourceAirport)

        val unclusteredOptions = SymbolLayer(LAYER_ID_UNCLUSTERED_PT, "clustering_air_ports")
        unclusteredOptions.withProperties(
                PropertyFactory.iconImage(TAG_MARKER_AIR_PORT_CLUSTER),
                PropertyFactory.iconSize(1.0f),
                // アイコンが重なっても表示する
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.symbolSortKey(EnMarkerOrder.AIR_PORT.raw)
        )
        // Added first, so the cluster layers and the count text added after it draw above it. This
        // layer has no filter.
        mMapBox?.style?.addLayer(unclusteredOptions)

        // 件数ごとのクラスタレイヤー
        val clusterLayers = arrayListOf<SymbolLayer>()
        // Boundaries, from high to low, for the three cluster layers. Index 0 takes counts of 150
        // and up; every later index takes counts from its own value up to, but not including, the
        // value before it.
        val pointCounts = listOf(150, 20, 0)
        pointCounts.forEachIndexed { i, pointCount ->

            val layer = SymbolLayer("cluster-" + i, "clustering_air_ports")
            layer.setProperties(
                    PropertyFactory.iconImage(TAG_MARKER_AIR_PORT_CLUSTER),
                    // アイコンが重なっても表示する
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.symbolSortKey(EnMarkerOrder.AIR_PORT.raw)
            )

            val ptCount = Expression.toNumber(Expression.get("point_count"))
            // Worked example: a cluster of 35 fails cluster-0 (35 < 150), matches cluster-1 (20 ≤
            // 35 < 150) and fails cluster-2 (35 ≥ 20), so it is drawn once. Every layer also
            // requires point_count, so lone airports match none of them.
            val expression = if (0 == i) {
                Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(ptCount, Expression.literal(pointCounts[i]))
                )
            } else {
                Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(ptCount, Expression.literal(pointCounts[i])),
                        Expression.lt(ptCount, Expression.literal(pointCounts[i - 1]))
                )
            }
            layer.setFilter(expression)

            clusterLayers.add(layer)
        }
        // The layers are only added to the style after all filters are built, in index order from
        // cluster-0 to cluster-2.
        clusterLayers.forEach {
            mMapBox?.style?.addLayer(it)
        }

        // Added last, so the red cluster size label draws above the icons, offset slightly
        // downward. textIgnorePlacement and textAllowOverlap keep labels from being dropped where
        // they collide.
        val countLayer = SymbolLayer("count", "clustering_air_ports")
                .withProperties(
                        PropertyFactory.textField(Expression.toString(Expression.get("point_count"))),
                        PropertyFactory.textSize(12.0f),
                        PropertyFactory.textColor(Color.RED),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.textOffset(
                                arrayOf<Float>(
                                        0.0f,
                                        0.5f
                                )
                        ),
                        // 文字が重なっても表示する
                        PropertyFactory.textAllowOverlap(true),
                        // アイコンが重なっても表示する
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.symbolSortKey(EnMarkerOrder.AIR_PORT.raw)
                )
        mMapBox?.style?.addLayer(countLayer)
    }

    /**
     * コンシェルジュの表示
     */
    private fun showConcierge() {

        // Resets the concierge's message sequence in the view model before the first scene is
        // shown.
        this.mViewModel.initializeConcierge()

        // コンシェルジュ表示
        val sceneLayout = findViewById<RelativeLayout>(R.id.layout_scene)
        sceneLayout.visibility = RelativeLayout.VISIBLE

        val tutoriLayout = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
        tutoriLayout.visibility = RelativeLayout.VISIBLE

        // Shows the first message straight away instead of waiting for a tap on the scene.
        nextScene()
    }

    /**
     * コンシェルジュの次のシーン表示
     */
    private fun nextScene() {

        // A null result means the sequence is finished, and the else branch closes the concierge.
        val model = this.mViewModel.getNextMsgAndPose()
        if (model != null) {

            // For an empty message only the children are hidden. The scene layout itself stays
            // visible, so its click listener still catches the next tap and moves on.
            if (model.isMsgEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(RelativeLayout.INVISIBLE)
            } else {

                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(RelativeLayout.VISIBLE)

                findViewById<ImageView>(R.id.img_concierge).setImageResource(model.poseRid)
                findViewById<TextView>(R.id.txt_message).text = getString(model.msgRid)

                // 操作して欲しい指示　わんわん
                if (model.msgRid == R.string.TUTO_MY002_0050) {
                    handleClickIcon(mViewModel.guidingNextGoalLatLng)
                }
            }

            // Each listed view and its children are made visible. Nothing here hides them again
            // when the scene changes.
            model.highLightRids?.forEach {

                val layout = findViewById<View>(it)
                layout.visibility = View.VISIBLE
                layout.changeWholeChildrenVisibility(View.VISIBLE)
            }

        } else {

            // コンシェルジュ非表示
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = RelativeLayout.INVISIBLE

            var tutoriLayout = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            tutoriLayout.visibility = RelativeLayout.INVISIBLE

            // 目的地のレイアウト表示
            var destLayout = findViewById<ConstraintLayout>(R.id.layout_destination)
            // The destination panel is shown only once the concierge has finished or been closed.
            destLayout.visibility = ConstraintLayout.VISIBLE

            var btnRedisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
            // The redisplay button is only shown when the stored preference allows it; otherwise
            // it stays invisible but keeps its space.
            btnRedisplayConcierge.visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) {
                ImageButton.VISIBLE
            } else {
                ImageButton.INVISIBLE
            }
        }
    }

    /**
     * 初期化完了
     */
    override fun completedInitialized() {

        // With no goal location nothing is drawn and the camera is not moved.
        val goalLocation = mViewModel.getGoalLocation() ?: return

        // Call order sets layer stacking, since each method adds its layers on top of those
        // already there. The avatar is at the bottom, then the airports, the range circle and the
        // bubble, and the goal flag is at the top.
        updateMyMicMarker()
        updateAirportMarker()
        updateGoalCircle()
        updateOperationMarker()
        updateGoalMarker()

        val mapbox = mMapBox ?: return
        val cameraPosition = CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(goalLocation).zoom(15.0).build()
        ).getCameraPosition(mapbox) ?: return
        // Jumps to the goal at zoom 15 without animation. The change fires onCameraIdle, which
        // resizes the circle for this zoom.
        mapbox.cameraPosition = cameraPosition

        // 初回の目的地選択時はコンシェルジュを表示する
        if (mViewModel.isGoal) {
            val preferenceIO = PreferenceIO(DiaApplication.instance.applicationContext)
            // The concierge appears when this is a goal choice and either of the two first-goal
            // flags is true.
            if (preferenceIO.isFirstGoalSingleCountry == true || preferenceIO.isFirstGoalWholeCountries == true) {
                showConcierge()
            }
        }
    }

    /**
     * 表示更新
     */
    override fun updateView() {

        // Redraws only the goal-related markers. The avatar and airport layers are left as
        // completedInitialized made them.
        val goalLocation = mViewModel.getGoalLocation() ?: return

        updateGoalCircle()
        updateOperationMarker()
        updateGoalMarker()

        // Glides to the goal at zoom 15 over 1000 ms. When the camera stops, onCameraIdle resizes
        // the circle again.
        mMapBox?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(goalLocation).zoom(15.0).build()
                ),
                1000
        )
    }

    /**
     * 目的地設定完了
     */
    override fun onCompletedSetDest() {
        // With CLEAR_TOP and SINGLE_TOP, if MyMicActivity is already in the task, the activities
        // above it, this one included, are closed. The existing instance then gets the intent
        // through onNewIntent instead of being recreated.
        val intent = Intent(applicationContext, MyMicActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * エラー発生
     */
    override fun onErrorOccurred(errMsg: String) {
        // Leaves the screen for MyMicActivity the same way as onCompletedSetDest, but only after
        // the user closes the alert.
        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) {
            val intent = Intent(applicationContext, MyMicActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }

    /**
     * 目的地検索欄の初期化
     */
    private fun initializeAutocompleteFragment() {

        // Returns when the layout has no autocomplete fragment, so the screen works without place
        // search.
        val autocompleteFragment = supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment? ?: return

        // Hides the fragment's own search and clear buttons and restyles its input box. These
        // lookups go through view?, so they do nothing if the fragment's view is not created yet.
        autocompleteFragment.view?.findViewById<ImageButton>(R.id.places_autocomplete_search_button)?.visibility = View.GONE
        autocompleteFragment.view?.findViewById<EditText>(R.id.places_autocomplete_search_input)?.let {
            it.hint = ""
            it.setBackgroundColor(Color.TRANSPARENT)
            it.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        autocompleteFragment.view?.findViewById<ImageButton>(R.id.places_autocomplete_clear_button)?.visibility = View.GONE

        // Only ID, NAME and LAT_LNG are requested, so other Place fields are not filled in on the
        // result.
        autocompleteFragment.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG))
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                // A place without coordinates is ignored. Otherwise Google's LatLng is copied into
                // a Mapbox LatLng and follows the same path as a plain map tap.
                val latLng = place.latLng ?: return
                mPresenter.onClickedMap(LatLng(latLng.latitude, latLng.longitude))
            }

            override fun onError(status: Status) {
                // Search errors are only logged; the user sees nothing.
                Log.i("", "An error occurred: $status")
            }
        })
    }

    /**
     * マーカーのオーダー順序
     */
    enum class EnMarkerOrder(val raw: Float) {
        AIR_PORT(10.0f),
        GOAL(50.0f)
    }

    companion object {

        /**
         * Key read from the bundle stored under "extra_data_key" in the starting intent.
         */
        public const val PARAM_KEY_IS_GOAL = "key_is_goal"

        /**
         * Keys under which loadMarkerResource stores images in the style and by which iconImage
         * picks them.
         */
        public const val TAG_MARKER_GOAL = "marker_goal"
        const val TAG_MARKER_FUKIDASHI = "marker_fukidashi"
        const val TAG_MARKER_CANCEL_DEF = "marker_cancel_def"
        const val TAG_MARKER_CANCEL_ON = "marker_cancel_on"
        const val TAG_MARKER_CHECK_DEF = "marker_check_def"
        const val TAG_MARKER_AIR_PORT_CLUSTER = "marker_air_port_cluster"
        const val TAG_MARKER_AIR_PORT = "marker_air_port"
        const val TAG_MARKER_CHECK_ON = "marker_check_on"
        const val TAG_MARKER_BK_MYMIC = "marker_bk_mymic"
        const val TAG_MARKER_MYMIC = "marker_mymic"

        /**
         * Ids that handleClickIcon queries; they must match the ids given when the button layers
         * are made.
         */
        const val LAYER_ID_CHECK_BUTTON = "check_btn_symbol_layer"
        const val LAYER_ID_CANCEL_BUTTON = "cancel_btn_symbol_layer"
        /**
         * Id of the unfiltered airport layer, also matched by name in the zoom visibility loop.
         */
        const val LAYER_ID_UNCLUSTERED_PT = "unclustered-points"

        /**
         * Zoom level compared with the camera zoom in onCameraIdle. Airport layers are visible at
         * or above it.
         */
        public const val THRESHOLD_SCALE_AIR_INVISIBLE = 2.5f

        /**
         * Distance passed to move() to find the edge of the goal range; only the on-screen gap it
         * produces is used.
         */
        const val GOAL_AREA_RANGE = 250.0
    }
}
