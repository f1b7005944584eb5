/*
 * Shows a route on a map screen and animates the user's own mic marker along it, hop by hop.
 * onCreate loads the map style and a LineManager, then starts the presenter, which shares
 * mViewModel with this activity. updateView simplifies mViewModel.route, draws it, places the
 * marker and zooms to fit the route. Once the camera settles, showAnimation arcs the marker from
 * point to point of the reversed route, and each finished hop starts the next. A route of fewer
 * than two points, an error, or a tap on event_view leads to MyMicActivity.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.os.Bundle
import android.widget.RelativeLayout
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.Source
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import jp.co.pelrira.diamond.util.LayoutUtil

class RouteActivity : BaseActivity(), IRoute {

    // --------------------------------------------------------------------------------
    // MARK: Properties
    // --------------------------------------------------------------------------------

    private var mMapBox: MapboxMap? = null
    private var mLineManager: LineManager? = null

    /**
     * Shared with mPresenter, which gets this activity as its IRoute; currentRouteIndex on it
     * tracks the animation's progress.
     */
    private val mViewModel: RouteViewModel = RouteViewModel()
    private val mPresenter: RoutePresenter = RoutePresenter(this, mViewModel)

    private var mLine: Line? = null
    private var mAnimator: ValueAnimator? = null
    /**
     * The simplified route, set by simplifyRoute; showMicIcon and showAnimation read it in
     * reverse, so the marker starts at its last point.
     */
    private var mRouteLatLng: List<LatLng>? = null
    private var mLayerSymbolMicIcon: SymbolLayer? = null
    private var mLayerSymbolMicIconFrame: SymbolLayer? = null

    // --------------------------------------------------------------------------------
    // MARK: Override methods
    // --------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Mapbox must be initialised before setContentView inflates the MapView.
        Mapbox.getInstance(applicationContext, "")

        setContentView(R.layout.activity_route)
        // Every lifecycle callback below is forwarded to the MapView, as the Mapbox SDK requires
        // for rendering and resource handling.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.event_view).setOnSingleClickListener {
            activityTransition(MyMicActivity::class.java, stack = false)
        }

        // The presenter starts only after the style is loaded and mLineManager exists, so a later
        // updateView can draw at once.
        initializeMapView {

            // プレゼンターの初期処理実行
            mPresenter.initialize()
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.mapView).onPause()
        super.onPause()
    }

    override fun onStop() {
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The LineManager is released before the MapView it draws on is destroyed.
        mLineManager?.onDestroy()
        mLineManager = null
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    // --------------------------------------------------------------------------------
    // MARK: Internal methods
    // --------------------------------------------------------------------------------

    // 地図の初期化処理
    private fun initializeMapView(completion: () -> Unit) {

        findViewById<MapView>(R.id.mapView).getMapAsync { map ->

            mMapBox = map

            map.setStyle(
                    Style.Builder().fromUri("https://resources.maptiles.example/styles/osm/style.json")
            ) { style ->

                // マップの設定
                style.addSource(
                        VectorSource("id", TileSet("2.1.0", "https://map.maptiles.example/data/v3/{z}/{x}/{y}.pbf"))
                )

                // LineManager needs the map and a loaded style; mMapBox was set just above, so
                // requireNotNull holds.
                mLineManager = LineManager(findViewById(R.id.mapView), requireNotNull(mMapBox), style)

                completion()
            }
        }
    }

    // マーカー用の画像をスタイルに読み込ませる
    private fun loadMarkerResource(style: Style) {

        // With no basic info, only the frame image is added; with info but no icon, the method
        // returns before adding even the frame.
        MicDataManager.getInstance().micBasicInfo?.let {

            AvatarResourceGenerator.getIcon(it)?.let { image ->

                style.addImage("marker_my_mic_icon", image)
            } ?: run { return }
        }

        style.addImage(
                "marker_mic_frame",
                BitmapFactory.decodeResource(
                        resources,
                        R.drawable.bk_144x144_noshadow
                )
        )
    }

    // 自分のマイクを表示
    private fun showMicIcon() {

        // Each guard returns silently: no style yet, no simplified route, or an empty route.
        val style = mMapBox?.style ?: run { return }
        val route = mRouteLatLng ?: run { return }
        val latLng = route.reversed().firstOrNull() ?: run { return }

        // スタイルに画像登録
        loadMarkerResource(style)

        // The source and both layers are built only on the first call; later calls only move the
        // existing point.
        var source = style.getSourceAs<GeoJsonSource>("my_mic")

        if (source == null) {

            source = GeoJsonSource("my_mic", Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))
            style.addSource(source)

            // The frame layer is added before the icon layer, so the 0.6-size icon draws over the
            // 0.9-size frame.
            mLayerSymbolMicIconFrame = SymbolLayer("icon_frame_symbol_layer", "my_mic").withProperties(
                    PropertyFactory.iconImage("marker_mic_frame"),
                    PropertyFactory.iconSize(0.9f),
                    PropertyFactory.iconAllowOverlap(true)
            )
            style.addLayer(requireNotNull(mLayerSymbolMicIconFrame))

            mLayerSymbolMicIcon = SymbolLayer("mic_symbol_layer", "my_mic").withProperties(
                    PropertyFactory.iconImage("marker_my_mic_icon"),
                    PropertyFactory.iconSize(0.6f),
                    PropertyFactory.iconAllowOverlap(true)
            )
            style.addLayer(requireNotNull(mLayerSymbolMicIcon))
        }

        source.setGeoJson(Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))
    }

    // ルートの簡略化
    private fun simplifyRoute() {

        val points = mViewModel.route.map { Point.fromLngLat(it.longitude, it.latitude) }
        // Thins the route with tolerance 5.0 using the faster, non-high-quality pass, so fewer
        // hops need animating.
        val simplifiedPoints = PolylineUtils.simplify(points, 5.0, false)

        mRouteLatLng = simplifiedPoints.map { LatLng(it.latitude(), it.longitude()) }

        // mRouteLatLng is never null here, so the line always gets the simplified points; with no
        // LineManager nothing is drawn.
        mLine = mLineManager?.create(
                LineOptions()
                        .withLatLngs(mRouteLatLng)
                        .withLineColor("#68B8F8")
                        .withLineWidth(5.0f)
                        .withLineOpacity(0.5f)
        )
    }

    // 動きをアニメーションで表示
    private fun showAnimation() {

        // ルートの取得
        val routePoint = mRouteLatLng?.reversed() ?: run { return }

        // 座標Indexのインクリメント
        mViewModel.currentRouteIndex = mViewModel.currentRouteIndex + 1

        // 経路の最終地点に到着したら終了
        if (routePoint.size <= mViewModel.currentRouteIndex) { return }

        // The arc's lift is scaled so it looks the same height on different screen densities.
        val scaleFactor = LayoutUtil.scaleFactor(applicationContext)
        val style = mMapBox?.style ?: throw IllegalArgumentException("Required value was null.")
        // The hop runs between reversed-route entries currentRouteIndex−1 and currentRouteIndex;
        // screen positions are taken once, when the hop starts.
        val startPoint: PointF = mMapBox?.projection?.toScreenLocation(routePoint[mViewModel.currentRouteIndex - 1]) ?: PointF(0.0f, 0.0f)
        val endPoint: PointF = mMapBox?.projection?.toScreenLocation(routePoint[mViewModel.currentRouteIndex]) ?: PointF(0.0f, 0.0f)

        val midX = (startPoint.x + endPoint.x) * 0.5f
        // The control point sits 100·scale pixels above the midpoint, so the marker hops upward;
        // e.g. start (100,400), end (300,400), scale 2 gives control (200,200).
        val midY = (startPoint.y + endPoint.y) * 0.5f - (100.0f * scaleFactor)

        val path = Path()
        path.moveTo(startPoint.x, startPoint.y)
        path.quadTo(midX, midY, endPoint.x, endPoint.y)

        // Any running animator is cancelled before a new one replaces it.
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        mAnimator?.duration = 1000
        mAnimator?.startDelay = 100
        mAnimator?.addUpdateListener { animation ->

            val pathMeasure = PathMeasure(path, false)
            val pos = floatArrayOf(0.0f, 0.0f)
            // The fraction is mapped to arc length, so at 0.5 the marker is halfway along the
            // curve, not at the control point.
            val distance = pathMeasure.length * animation.animatedFraction
            pathMeasure.getPosTan(distance, pos, null)

            // Each frame's screen point is turned back into a LatLng and written to the "my_mic"
            // source, which moves both symbol layers.
            mMapBox?.projection?.fromScreenLocation(PointF(pos[0], pos[1]))?.let {

                (style.getSourceAs<Source>("my_mic") as? GeoJsonSource)?.setGeoJson(
                        Feature.fromGeometry(
                                Point.fromLngLat(it.longitude, it.latitude)
                        )
                )
            }
        }
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {

                // Chains the next hop; the chain stops once the index reaches the route size.
                showAnimation()
            }
        })
        mAnimator?.start()
    }

    // --------------------------------------------------------------------------------
    // MARK: Conform to IRoute
    // --------------------------------------------------------------------------------

    override fun updateView() {

        // 経路の解析実施
        simplifyRoute()

        // マイアイコンを表示
        showMicIcon()

        // 経路が確立している場合、経路に沿って地図を移動
        mRouteLatLng?.let {
            // At least two points are needed for a bounding box with area to fit the camera to.
            if(it.size >= 2) {
                // ルートすべてを囲むビューに変更
                mMapBox?.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
                    // The listener is added before animateCamera, so it fires when that 3000 ms
                    // move ends, then removes itself so only one animation chain starts.
                    override fun onCameraIdle() {

                        // 同じイベントを複数回発火させないためにリスナー削除
                        mMapBox?.removeOnCameraIdleListener(this)

                        // 経路に沿って移動
                        showAnimation()
                    }
                })

                // Fits the whole route with 150 px padding.
                mMapBox?.let { map ->

                    map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                    LatLngBounds.Builder().includes(it).build(),
                                    150
                            ),
                            3000
                    )
                }
            } else {
                // 面積を持たない場合
                activityTransition(MyMicActivity::class.java, stack = false, anime = true)
            }
        }
    }

    /**
     * Shows an alert with an empty title; pressing OK goes to MyMicActivity.
     */
    override fun onErrorOccurred(errMsg: String) {

        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) {

            activityTransition(MyMicActivity::class.java, stack = false, anime = true)
        }
    }
}
