/*
 * Runs the tutorial's destination screen on a Mapbox map. onCreate sets up the MapView, and once
 * the map and its style load it creates the line and symbol managers and registers both marker
 * images. After a two-second pause it calls SetDestinationPresenter.initialize, whose
 * onInitialized callback places the goal marker and zooms to it. Each tap on the event view goes
 * to the presenter, and the scene in updateView picks one step: draw a start marker and line to
 * the goal, zoom to the device, or move on to CreateMyMicActivity. The MapView lifecycle is
 * forwarded from onStart, onStop and onDestroy.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.RelativeLayout

import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity

class SetDestinationActivity : BaseActivity(), ISetDestination {
    /**
     * Built with this activity as its view; every render method reads goal and device locations
     * from its getViewModel.
     */
    private val mPresenter = SetDestinationPresenter(this)

    /**
     * Null until getMapAsync delivers the map; both managers require it to be non-null when they
     * are created.
     */
    var mMapBox: MapboxMap ? = null
    /**
     * Both managers are created only after the style loads, so render calls made earlier act on
     * null through the safe calls and draw nothing.
     */
    private var mLineManager: LineManager ? = null
    private var mSymbolManager: SymbolManager ? = null
    private var mLine: Line? = null

    /**
     * Each symbol is created on its first render and then reused, moved with setLatLng on later
     * renders.
     */
    private var mSymbolGoal: Symbol? = null
    private var mSymbolRouteStart: Symbol? = null

    companion object {
        /**
         * Image IDs registered in the style by loadMarkerResource; symbols refer to them through
         * withIconImage, so the two must match.
         */
        const val TAG_MARKER_GOAL = "marker_goal"
        const val TAG_MARKER_START_ROUTE = "marker_start_route"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox must be initialized before setContentView inflates the MapView from the layout.
        Mapbox.getInstance(this.applicationContext, "")
        setContentView(R.layout.activity_set_destination)
        // The MapView needs the saved state forwarded here before its other lifecycle calls.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        val eventView = findViewById<RelativeLayout>(R.id.event_view)
        eventView.setOnSingleClickListener {
            mPresenter.onTappedView()
        }

        // The completion runs inside the style-loaded callback, so initialize starts only once the
        // managers and marker images exist.
        initializeMapView {
            Thread.sleep(2000)
            mPresenter.initialize()
        }
    }

    override fun onResume() {
        super.onResume()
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
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    private fun initializeMapView(completion: () -> Unit) {
        val mapView = findViewById<MapView>(R.id.mapView)
        // Asynchronous: the map arrives after onCreate has returned.
        mapView.getMapAsync { mapboxMap ->
            mMapBox = mapboxMap

            mapboxMap.setStyle(
                Style.Builder()
                    .fromUri("https://resources.tiles.example/styles/osm/style.json"), {
                    // Create and add source
                    it.addSource(VectorSource("id", TileSet("2.1.0", "https://map.tiles.example/data/v3/{z}/{x}/{y}.pbf")))

                    // マップ上のマネージャを初期化
                    initializeManagerOnMap(it)

                    // マーカーの画像をロード
                    loadMarkerResource(it)

                    // Invoked last so the completion finds the managers and marker images already
                    // in place.
                    completion.invoke()
            });
        }
    }

    internal fun initializeManagerOnMap(style: Style) {
        val view: MapView = this.findViewById(R.id.mapView)
        // requireNotNull throws if mMapBox is unset; it is assigned just before setStyle, so it is
        // set by the time the style callback runs.
        mLineManager = LineManager(view, requireNotNull(mMapBox), style)
        mSymbolManager = SymbolManager(view, requireNotNull(mMapBox), style)
        // Overlap is allowed so the start and goal icons and their text stay drawn even when they
        // are close or collide with other symbols.
        mSymbolManager?.setIconAllowOverlap(true)
        mSymbolManager?.setTextAllowOverlap(true)
    }

    internal fun loadMarkerResource(style: Style) {
        // Each drawable is decoded to a bitmap and registered in the style under its tag.
        style.addImage(TAG_MARKER_GOAL, BitmapFactory.decodeResource(this.resources, R.drawable.bt_goal))
        style.addImage(TAG_MARKER_START_ROUTE, BitmapFactory.decodeResource(this.resources, R.drawable.ic_start_def))
    }

    private fun renderGoalMarker() {
        val model = mPresenter.getViewModel()

        // goal-maker
        if (mSymbolGoal == null) {
            // If mSymbolManager is still null, mSymbolGoal stays null and the following setLatLng
            // and update calls do nothing.
            mSymbolGoal = mSymbolManager?.create(
                SymbolOptions().withLatLng(model.goalLocation)
                    .withIconImage(TAG_MARKER_GOAL)
                    .withIconSize(1.0f)
            )
        }
        mSymbolGoal?.setLatLng(model.goalLocation)
        mSymbolManager?.update(mSymbolGoal)

        // map camera
        val cameraPosition = CameraPosition.Builder()
            .target(model.goalLocation)
            .zoom(15.0)
            .build()
        val cameraUpdateFactory = CameraUpdateFactory.newCameraPosition(cameraPosition)
        // Animates over 3000 ms to zoom level 15, centred on the goal.
        mMapBox?.animateCamera(cameraUpdateFactory, 3000)
    }

    private fun renderMyLocationToGoal() {
        val model = mPresenter.getViewModel()

        // start-marker
        if (mSymbolRouteStart == null) {
            // Created only once; later calls reuse the same symbol.
            mSymbolRouteStart = mSymbolManager?.create(
                SymbolOptions().withLatLng(model.deviceLocation)
                    .withIconImage(TAG_MARKER_START_ROUTE)
                    .withIconSize(1.0f)
            )
        }
        // Moves the marker to the current device location when it was created in an earlier call.
        mSymbolRouteStart?.setLatLng(model.deviceLocation)
        mSymbolManager?.update(mSymbolRouteStart)

        // waypoint line
        mLine = mLineManager?.create(
            LineOptions().withLatLngs(mutableListOf(model.goalLocation, model.deviceLocation))
                .withLineColor("#68B8F8") // hex color blue
                .withLineWidth(5.0f) // in device independent pixel
                .withLineOpacity(0.5f) // between 0 and 1
        )

        // camera
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder()
            .includes(listOf(model.goalLocation, model.deviceLocation)).build(), 150
        );
        // The line drawn above joins goal and device. The camera then fits both points with 150 px
        // padding on each side, animated over 3000 ms.
        mMapBox?.animateCamera(cameraUpdate, 3000)
    }

    /**
     * Removes the goal marker and the route line, then zooms to the device location at level 15
     * over 3000 ms.
     */
    private fun renderZoomMyLocation() {
        val model = mPresenter.getViewModel()

        // delete marker
        mSymbolGoal?.let { mSymbolManager?.delete(it) }

        // delete line
        mLine?.let { mLineManager?.delete(it) }

        // camera
        val cameraPosition = CameraPosition.Builder()
            .target(model.deviceLocation)
            .zoom(15.0)
            .build()
        val cameraUpdateFactory = CameraUpdateFactory.newCameraPosition(cameraPosition)
        mMapBox?.animateCamera(cameraUpdateFactory, 3000)
    }

    /**
     * Places the goal marker and animates the camera to it.
     */
    override fun onInitialized(model: SetDestinationViewModel) {
        renderGoalMarker()
    }

    override fun updateView(model: SetDestinationViewModel) {
        // Scenes other than the three listed fall to else and leave the map unchanged; Finish
        // moves on to CreateMyMicActivity.
        when(model.currentScene) {
            SetDestinationViewModel.EnScene.MyLocationToGoal -> renderMyLocationToGoal()
            SetDestinationViewModel.EnScene.ZoomMyLocation -> renderZoomMyLocation()
            SetDestinationViewModel.EnScene.Finish -> activityTransition(CreateMyMicActivity::class.java, false, true)
            else -> {}
        }
    }
}
