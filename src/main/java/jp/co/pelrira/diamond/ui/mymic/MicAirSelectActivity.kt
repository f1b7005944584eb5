/*
 * Lets the user pick a location on a map, by tapping the map, tapping an airport marker or
 * choosing a place in the Places autocomplete box. Taps and search results are passed to
 * MicAirSelectPresenter, which updates the shared MicAirSelectViewModel and calls back through
 * IMicAirSelect to redraw markers, move the camera, show errors or move on to GoalActivity. Setup
 * runs in a fixed order: the map style loads, marker images are registered, presenter.initialize()
 * runs, and only then does completedInitialized add the mymic, airport and operation sources and
 * layers. The check and cancel buttons are icons drawn on the map, so a tap on them is found by
 * querying the rendered features of their layers.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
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
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOffset
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.mymic.MicAirSelectViewModel.EnSelectedState

/**
 * Silences deprecation warnings across the class, such as those from the onBackPressed calls used
 * by the back button and the error dialog.
 */
@Suppress("DEPRECATION")
class MicAirSelectActivity : BaseActivity(), IMicAirSelect {

    /** 吹き出しアイコン */
    private var mFukidashiSymbolLayer: SymbolLayer? = null

    /** キャンセルボタン アイコン */
    private var mCancelSymbolLayer: SymbolLayer? = null

    /** チェックボタン アイコン */
    private var mCheckSymbolLayer: SymbolLayer? = null

    /** Map Box */
    internal var mMapBox: MapboxMap? = null

    /**
     * The view model is created with the activity and shared with the presenter; the marker update
     * methods read newSelectLatLng, selectedState and lstMicAir from it directly.
     */
    private val mViewModel = MicAirSelectViewModel()
    /**
     * The presenter gets this activity as its IMicAirSelect view, so its callbacks land in the
     * region below.
     */
    private val mPresenter = MicAirSelectPresenter(this, mViewModel)

    companion object {
        // Tag
        const val TAG_MARKER_FUKIDASHI = "marker_fukidashi"
        // These strings are image ids: loadMarkerResource registers them with the style and
        // iconImage refers to them from the symbol layers, so both sides must use the same
        // constant.
        const val TAG_MARKER_CANCEL_DEF = "marker_cancel_def"
        const val TAG_MARKER_CANCEL_ON = "marker_cancel_on"
        const val TAG_MARKER_CHECK_DEF = "marker_check_def"
        const val TAG_MARKER_CHECK_ON = "marker_check_on"
        const val TAG_MARKER_AIR_PORT_CLUSTER = "marker_air_port_cluster"
        const val TAG_MARKER_AIR_PORT = "marker_air_port"
        const val TAG_MARKER_BK_MYMIC = "marker_bk_mymic"
        const val TAG_MARKER_MYMIC = "marker_mymic"
        // Layer Id
        const val LAYER_ID_CHECK_BUTTON = "check_btn_symbol_layer"
        // Each id is used both when its layer is created and in handleClickIcon's
        // queryRenderedFeatures, so renaming one side alone stops those taps from being
        // recognized.
        const val LAYER_ID_CANCEL_BUTTON = "cancel_btn_symbol_layer"
        const val LAYER_ID_UNCLUSTERED_PT = "unclustered-points"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // アクセストークン設定
        Mapbox.getInstance(this.applicationContext, "")
        // Mapbox.getInstance must run before the layout that holds the MapView is inflated.
        setContentView(R.layout.activity_mic_air_select)

        // 地球アニメーション
        val imageView: ImageView = findViewById(R.id.earth_line)
        startRotation(imageView)

        // マップビュー初期化処理
        val mapView = findViewById<MapView>(R.id.mapView)
        // MapView needs onCreate with the saved state before getMapAsync, and every later
        // lifecycle event is forwarded below.
        mapView.onCreate(savedInstanceState)

        // The presenter starts only after the style is loaded and its images are added, because
        // its completedInitialized callback adds layers that refer to those images.
        this.initializeMapView {
            mPresenter.initialize()
        }

        // 戻るボタン
        val btnBack = findViewById<ImageButton>(R.id.btn_back)
        btnBack.setOnSingleClickListener { super.onBackPressed() }

        // 検索BOX初期化
        this.initializeAutocompleteFragment()
    }

    /**
     * Forwards this lifecycle event to the MapView, which runs its rendering and resources on
     * these events.
     */
    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    /**
     * On the way down, the MapView is told before super runs, which mirrors the order used on the
     * way up.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.mapView).onPause()
        super.onPause()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    /**
     * マップ初期化処理
     */
    private fun initializeMapView(completion: () -> Unit) {
        val mapView = findViewById<MapView>(R.id.mapView)

        // The click listener is set here, outside the style callback, so taps can arrive before
        // the style and sources exist; handleClickIcon returns early in that case.
        mapView.getMapAsync { mapbox ->
            mMapBox = mapbox

            mMapBox?.setStyle(Style.Builder().fromUri("https://resources.mapservice.example/styles/osm/style.json")) { style ->
                style.addSource(VectorSource("id", TileSet("2.1.0", "https://map.mapservice.example/data/v3/{z}/{x}/{y}.pbf")))
                this.loadMarkerResource(style)
                // Runs only after every marker image is registered.
                completion()
            }

            // マップクリックリスナー登録
            mMapBox?.addOnMapClickListener { clickLatLng ->
                handleClickIcon(clickLatLng)
            }
        }
    }

    /**
     * マップタップイベント
     */
    internal fun handleClickIcon(clickLatLng: LatLng): Boolean {
        // Returning true marks the tap as handled, so taps made while the map is not ready are
        // consumed and ignored.
        val proj = mMapBox?.projection ?: return true
        val screenPoint: PointF = proj.toScreenLocation(clickLatLng) ?: return true

        // Hit priority is check button, then cancel button, then airport icon, then the bare map;
        // only one presenter callback runs per tap.
        val checkBtnFeature = mMapBox?.queryRenderedFeatures(screenPoint, LAYER_ID_CHECK_BUTTON)?.firstOrNull()
        val cancelBtnFeature = mMapBox?.queryRenderedFeatures(screenPoint, LAYER_ID_CANCEL_BUTTON)?.firstOrNull()

        if (checkBtnFeature != null) {
            //Map のチェックボタンタップ時の処理
            mPresenter.onClickedCheckButton()
        } else if (cancelBtnFeature != null) {
            //Map のキャンセルボタンタップ時の処理
            mPresenter.onClickedCancelButton()
        } else {
            val style = mMapBox?.style ?: return true
            // Until updateAirportMarker has added this source, every tap that misses the buttons
            // stops here, so onClickedMap is not reached either.
            val sAirport = style.getSource("clustering_air_ports") as? GeoJsonSource ?: return true

            // This layer has no filter, so it draws clusters as well as single airports; the hit
            // feature may be either kind.
            val clusterFeature = mMapBox?.queryRenderedFeatures(screenPoint, LAYER_ID_UNCLUSTERED_PT)?.firstOrNull()

            if (clusterFeature != null) {
                // 飛行場アイコンをタップした時の処理
                val point = clusterFeature.geometry() as? Point ?: return true
                val clusterLatLng = LatLng(point.latitude(), point.longitude())

                // 当該クラスター内を表す数値
                val count = clusterFeature.getStringProperty("point_count")?.toLongOrNull() ?: 0L
                if (count != 0L){
                    // try 1
                    try {
                        // Throws if the feature is not a cluster of this source, and
                        // features.first() throws on an empty list; both are caught and lead to
                        // the second attempt.
                        val features = sAirport.getClusterChildren(clusterFeature).features()
                        if (features != null) {
                            if (features.first().id().isNullOrEmpty()) {
                                // try 1 Airport
                                val bounds = LatLngBounds.Builder().includes(
                                        features.map {
                                            // This return is non-local inside the inline map, so a
                                            // child without Point geometry makes the whole handler
                                            // return false and leaves the tap unhandled.
                                            val pt = it.geometry() as? Point ?: return false
                                            LatLng(pt.latitude(), pt.longitude())
                                        }
                                ).build()
                                // When the first child has no id, the camera fits the box around
                                // all child points with 200 px padding over 500 ms.
                                mMapBox?.animateCamera(
                                    CameraUpdateFactory.newLatLngBounds(bounds, 200),
                                    500
                                )
                                return true
                            } else {
                                // try 1 Cluster
                                val clusterExpansionZoom = sAirport.getClusterExpansionZoom(clusterFeature)

                                // When the first child has an id, the camera centres on the tapped
                                // cluster at the zoom the source reports for expanding it.
                                val position = CameraPosition.Builder()
                                    .target(clusterLatLng)
                                    .zoom(clusterExpansionZoom.toDouble())
                                    .build()

                                mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500)
                                return true
                            }
                        }
                    } catch (e: Exception) {
                        // 失敗時は下で再試行する
                    }

                    // try 2
                    try {
                        // Second attempt with the same branching, except that the expansion zoom
                        // is asked for the first child rather than the tapped cluster.
                        val features = sAirport.getClusterChildren(clusterFeature).features()
                        if (features != null) {
                            // 最初の一個だけ調べれば良さそう (似た様な種別が混ざる構造にはならなそう？)
                            val first = features.first()

                            if (first.id().isNullOrEmpty()) {
                                // try 2 Airport
                                val bounds = LatLngBounds.Builder().includes(
                                        features.map {
                                            // Same non-local return as in the first attempt: a
                                            // child without a Point makes the handler return
                                            // false.
                                            val pt = it.geometry() as? Point ?: return false
                                            LatLng(pt.latitude(), pt.longitude())
                                        }
                                ).build()

                                mMapBox?.animateCamera(
                                    CameraUpdateFactory.newLatLngBounds(bounds, 200),
                                    500
                                )
                                return true
                            } else {
                                // try 2 Cluster
                                val clusterExpansionZoom = sAirport.getClusterExpansionZoom(first)

                                val position = CameraPosition.Builder()
                                    .target(clusterLatLng)
                                    .zoom(clusterExpansionZoom.toDouble())
                                    .build()

                                mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500)
                                return true
                            }
                        }
                    } catch (ee: Exception) {
                        // try finish
                    }
                }

                // 以下が飛行場1個の場合の処理
                mViewModel.lstMicAir?.firstOrNull { it.name == clusterFeature.id() }?.let { detail ->
                    val clickAirportLatLng = LatLng(detail.lat, detail.lon)
                    mPresenter.onClickedAirport(clickAirportLatLng)
                }
            } else {
                // 地図をタップした時の処理
                mPresenter.onClickedMap(clickLatLng)
            }
        }
        return true
    }

    /**
     * マーカーリソース読み込み処理
     */
    private fun loadMarkerResource(style: Style) {
        // 吹き出し
        style.addImage(TAG_MARKER_FUKIDASHI,
            BitmapFactory.decodeResource(this.resources, R.drawable.bk_my002_fukidashi))
        // 吹き出し内キャンセルボタン
        style.addImage(TAG_MARKER_CANCEL_DEF,
            BitmapFactory.decodeResource(this.resources, R.drawable.bt_cancel_def))

        // 吹き出し内チェックボタン
        style.addImage(TAG_MARKER_CHECK_DEF,
            BitmapFactory.decodeResource(this.resources, R.drawable.bt_check_def))

        // 空港(まとめ)
        style.addImage(TAG_MARKER_AIR_PORT_CLUSTER,
            BitmapFactory.decodeResource(this.resources, R.drawable.bt_plane_def))

        // 空港(個別)
        style.addImage(TAG_MARKER_AIR_PORT,
            BitmapFactory.decodeResource(this.resources, R.drawable.bt_plane2_def))

        // 自身のミックアイコンの背景
        style.addImage(TAG_MARKER_BK_MYMIC,
            BitmapFactory.decodeResource(this.resources, R.drawable.bk_144x144_noshadow))

        // 自身のミックアイコン
        MicDataManager.getInstance().micBasicInfo?.let {
            // The user's own icon is registered only when basic info exists and an icon can be
            // generated from it.
            AvatarResourceGenerator.getIcon(it)?.let { icon ->
                style.addImage(TAG_MARKER_MYMIC, icon)
            }
        }
    }

    /**
     * マーカーソース作成処理
     * ------ 自分のミックのマーカー ------
     */
    private fun updateMyMicMarker() {
        // マーカーにセットする座標 (場所指定中はその地点、そうでない場合は自分の位置)
        val latLng = mViewModel.newSelectLatLng ?: mViewModel.getMyMicLocation() ?: return

        // ソースを生成
        val style = mMapBox?.style ?: return
        // getSourceAs returns the existing source after the first call, so the source and its two
        // layers are created only once and later calls just move the point.
        val mymicSource = style.getSourceAs<GeoJsonSource>("mymic") ?: GeoJsonSource("mymic",
            Feature.fromGeometry(
                Point.fromLngLat(latLng.latitude, latLng.longitude)
            )
        ).also {
            // Layers draw in the order they are added, so the larger background image goes in
            // first and the icon at 0.69 scale sits on top of it.
            style.addSource(it)

            // 自分のミックよりも一回りでかい画像が下敷きにある
            style.addLayer(SymbolLayer("bk_mymic_symbol_layer", "mymic")
                .withProperties(
                    iconImage(TAG_MARKER_BK_MYMIC),
                    iconSize(1f),
                    iconAllowOverlap(true)
                )
            )

            // 自分のミックの画像
            style.addLayer(SymbolLayer("mymic_symbol_layer", "mymic")
                .withProperties(
                    iconImage(TAG_MARKER_MYMIC),
                    iconSize(0.69f),
                    iconAllowOverlap(true)
                )
            )
        }
        // Point.fromLngLat takes longitude first; this call sets the position that is shown.
        mymicSource.setGeoJson(
            Feature.fromGeometry(
                Point.fromLngLat(latLng.longitude, latLng.latitude)
            )
        )
    }

    /**
     * マーカーソース作成処理
     * ------ 操作時のマーカー ------
     */
    private fun updateOperationMarker() {
        // With no selection, neither the bubble nor its buttons are created.
        if (mViewModel.selectedState == EnSelectedState.NONE) return
        // 吹き出しの座標
        val latLng = mViewModel.newSelectLatLng ?: return

        // ソースを生成
        val style = mMapBox?.style ?: return
        // The bubble source and layers are built once; the layer objects are kept in fields so
        // that later calls can change their visibility.
        val operateSource = style.getSourceAs<GeoJsonSource>("operate") ?: GeoJsonSource("operate",
            Feature.fromGeometry(
                Point.fromLngLat(latLng.latitude, latLng.longitude)
            )
        ).also {
            // All three layers share one point and are moved apart by icon offsets: the bubble
            // sits 90 units above the point, and the cancel and check buttons sit 100 units up and
            // 28 to the left and right, inside the bubble.
            style.addSource(it)
            // 指示ふきだし画像
            mFukidashiSymbolLayer = SymbolLayer("fukidashi_symbol_layer", "operate")
                .withProperties(
                    iconImage(TAG_MARKER_FUKIDASHI),
                    iconSize(1f),
                    iconOffset(arrayOf(0f, -90f)),
                    iconAllowOverlap(true)
                )
            style.addLayer(requireNotNull(mFukidashiSymbolLayer))

            // ふきだし内のキャンセルボタン
            mCancelSymbolLayer = SymbolLayer(LAYER_ID_CANCEL_BUTTON, "operate")
                .withProperties(
                    iconImage(TAG_MARKER_CANCEL_DEF),
                    iconSize(1f),
                    iconOffset(arrayOf(-28f, -100f)),
                    iconAllowOverlap(true)
                )
            style.addLayer(requireNotNull(mCancelSymbolLayer))

            // ふきだし内のチェックボタン
            mCheckSymbolLayer = SymbolLayer(LAYER_ID_CHECK_BUTTON, "operate")
                .withProperties(
                    iconImage(TAG_MARKER_CHECK_DEF),
                    iconSize(1f),
                    iconOffset(arrayOf(28f, -100f)),
                    iconAllowOverlap(true)
                )
            style.addLayer(requireNotNull(mCheckSymbolLayer))
        }
        // Moves the shared point to the newly selected location on every call.
        operateSource.setGeoJson(
            Feature.fromGeometry(
                Point.fromLngLat(latLng.longitude, latLng.latitude)
            )
        )

        // 操作マーカー表示
        val visibility = if (mViewModel.selectedState != EnSelectedState.CANCEL) "visible" else "none"
        mFukidashiSymbolLayer?.setProperties(PropertyFactory.visibility(visibility))
        mCancelSymbolLayer?.setProperties(PropertyFactory.visibility(visibility))
        mCheckSymbolLayer?.setProperties(PropertyFactory.visibility(visibility))
    }

    /**
     * マーカーソース作成処理
     * ------ 空港マーカー ------
     */
    private fun updateAirportMarker() {
        val style = mMapBox?.style ?: return
        // Without an airport list, no airport source is added, and handleClickIcon then ignores
        // taps that miss the buttons.
        val detailList = mViewModel.lstMicAir ?: return

        // Cluster用のGeoJsonSource生成
        val sourceAirport = GeoJsonSource(
            "clustering_air_ports",
            FeatureCollection.fromFeatures(
                detailList.map {
                    // The airport name becomes the feature id, which handleClickIcon matches
                    // against lstMicAir.
                    Feature.fromGeometry(Point.fromLngLat(it.lon, it.lat), null, it.name)
                }
            ),
            GeoJsonOptions()
                .withCluster(true)
                .withClusterMaxZoom(14)
                .withClusterRadius(60)
        )
        // The source id is fixed and the source is added without checking for an existing one, so
        // this must run only once per style; here it runs only from completedInitialized.
        style.addSource(sourceAirport)

        // 単体アイコン
        style.addLayer(SymbolLayer(LAYER_ID_UNCLUSTERED_PT, "clustering_air_ports").withProperties(
            iconImage(TAG_MARKER_AIR_PORT_CLUSTER),
            iconSize(1.0f),
            iconAllowOverlap(true)
        ))

        // クラスター表示
        val pointCount = Expression.toNumber(Expression.get("point_count"))

        // The thresholds run from high to low and split clusters into bands with no overlap:
        // cluster-0 takes counts of 150 or more, cluster-1 takes 20 to 149, and cluster-2 takes 0
        // to 19, each band bounded above by the previous threshold.
        val layers = listOf(150, 20, 0)
        layers.forEachIndexed { i, nClusterSize ->
            val layer = SymbolLayer("cluster-$i", "clustering_air_ports")
            layer.setProperties(
                iconImage(TAG_MARKER_AIR_PORT_CLUSTER),
                iconAllowOverlap(true)
            )
            // Every band uses the same icon, so the filters only decide which layer draws a given
            // cluster; has("point_count") keeps single airports out of these layers.
            layer.setFilter(
                if (i == 0) {
                    Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(pointCount, Expression.literal(nClusterSize))
                    )
                } else {
                    Expression.all(
                        Expression.has("point_count"),
                        Expression.gte(pointCount, Expression.literal(nClusterSize)),
                        Expression.lt(pointCount, Expression.literal(layers[i - 1]))
                    )
                }
            )
            // Adds the layer for this band.
            style.addLayer(layer)
        }

        // カウント表示
        style.addLayer(SymbolLayer("count", "clustering_air_ports").withProperties(
            textField(Expression.toString(Expression.get("point_count"))),
            textSize(12f),
            textColor(Color.RED),
            textIgnorePlacement(true),
            textOffset(arrayOf(0f, 0.5f)),
            textAllowOverlap(true),
            iconAllowOverlap(true)
        ))
    }







    /* =========================================== */
    // region :: IMicAirSelect
    /* =========================================== */

    override fun completedInitialized() {
        // Without the user's own location no markers are added and the camera does not move.
        mViewModel.getMyMicLocation()?.let {
            // The mymic layers are added first, so the airport, count and bubble layers added
            // afterwards draw above them.
            this.updateMyMicMarker()
            this.updateAirportMarker()
            this.updateOperationMarker()

            // 自分のミックがカメラ中央に来るようにカメラ移動
            val position = CameraPosition.Builder()
                .target(it)
                .zoom(15.0)
                .build()

            // Centres the user's own location at zoom 15 over one second.
            mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000)
        }
    }

    /**
     * Called after the presenter changes the selection; it refreshes the bubble and then centres
     * the selected point at zoom 15 over one second.
     */
    override fun updateView() {
        this.updateOperationMarker()

        mViewModel.newSelectLatLng?.let {
            // 選択地点がカメラ中央に来るようにカメラ移動
            val position = CameraPosition.Builder()
                .target(it)
                .zoom(15.0)
                .build()

            mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000)
        }
    }

    override fun onErrorOccurred(errMsg: String) {
        // Shows a dialog with an empty title; pressing OK leaves this screen.
        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) {
            onBackPressed()
        }
    }

    override fun onCompletedSetMicLocation() {
        val bundle = Bundle()
        bundle.putBoolean("key_is_goal", false)
        // Moves on to GoalActivity with key_is_goal set to false once the location has been saved.
        activityTransition(GoalActivity::class.java, bundle, true, true)
    }

    // endregion



    /**
     * 検索BOX 初期化
     */
    private fun initializeAutocompleteFragment() {
        (supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?)?.apply {
            // The fragment's own search and clear buttons are hidden and the input is restyled;
            // each lookup is null-safe, so a layout without these ids is left as it is.
            view?.findViewById<ImageButton?>(R.id.places_autocomplete_search_button)?.visibility = View.GONE
            view?.findViewById<EditText?>(R.id.places_autocomplete_search_input)?.apply {
                hint = ""
                setBackgroundColor(Color.TRANSPARENT)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
            view?.findViewById<ImageButton?>(R.id.places_autocomplete_clear_button)?.visibility = View.GONE

            // 取得するPlaceフィールドを指定
            val fields = listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG
            )
            // Only id, name and coordinates are requested, and only the coordinates are used
            // below.
            this.setPlaceFields(fields)

            // リスナーを登録
            this.setOnPlaceSelectedListener(object : PlaceSelectionListener {
                override fun onPlaceSelected(place: Place) {
                    place.latLng?.let {
                        // A chosen place takes the same presenter path as a tap on the bare map; a
                        // place without coordinates is ignored.
                        mPresenter.onClickedMap(LatLng(it.latitude, it.longitude))
                    }
                }

                override fun onError(status: Status) {
                    // Search errors are only logged, and the user is shown nothing.
                    Log.i("", "An error occurred: $status")
                }
            })
        }
    }
}
