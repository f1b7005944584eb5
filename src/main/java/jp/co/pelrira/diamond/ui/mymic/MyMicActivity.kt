/*
 * Runs the home map screen and forwards lifecycle calls to the MapView. MyMicMapReadyCallback
 * first sets the map, the line manager and the marker images, and only then asks the presenter to
 * show and fetch my mic. The presenter fills MyMicViewModel and calls back through IMyMic, and
 * each callback redraws its part of the map from the view model. Markers are GeoJSON symbol layers
 * keyed by layer id, whose images are registered on the style under tag names; the route and goal
 * lines go through a LineManager. A mic that has reached its goal plays an overlay animation of
 * favourite photos and flying mics.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.avatar.CommemorativePhotoGenerator
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.profile.ProfileActivity
import jp.co.pelrira.diamond.ui.setting.SettingActivity
import jp.co.pelrira.diamond.ui.startup.RouteActivity
import jp.co.pelrira.diamond.ui.startup.SplashActivity
import jp.co.pelrira.diamond.util.FileIO

import kotlin.math.PI
import kotlin.math.atan2

/**
 * Home map: my mic, goal and goal meter, route line and commemorative photos; the buttons open
 * Profile, PhotoList, Setting, MicAirSelect and Route.
 */
class MyMicActivity : BaseActivity(), IMyMic {

    // Set by MyMicMapReadyCallback before the style loads.
    internal var mMapBox: MapboxMap? = null
    /**
     * View model shared with the presenter: the presenter writes fetched data into it, and this
     * activity reads it when redrawing.
     */
    internal val mViewModel = MyMicViewModel()
    /**
     * Created at field initialisation with this activity as its IMyMic view, so it exists before
     * onCreate calls initialize.
     */
    internal val mPresenter = MyMicPresenter(this, mViewModel)

    /**
     * Null until the map is ready; onNewIntent treats a non-null value as the sign that map setup
     * has finished.
     */
    private var mLineManager: LineManager? = null
    /**
     * The route and goal lines now on the map; updateRouteLine deletes them before creating new
     * ones, so at most one of each exists.
     */
    private var mLineRoute: Line? = null
    private var mLineGoal: Line? = null

    // The photo opened on the next camera idle, so a new unread photo is shown only once.
    private var mOpenedLatestPhotoUuid: String? = null
    // Set by the first camera move, so my mic is centred only when nothing else was shown.
    private var mCameraMoved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Mapbox has to be initialised before setContentView inflates the MapView.
        Mapbox.getInstance(applicationContext, "")
        setContentView(R.layout.activity_my_mic)

        val mapView = findViewById<MapView>(R.id.mapView)
        // The MapView gets its onCreate with the saved state before getMapAsync; its other
        // lifecycle calls are forwarded below.
        mapView.onCreate(savedInstanceState)

        findViewById<Button>(R.id.btn_profile).setOnSingleClickListener {
            activityTransition(ProfileActivity::class.java)
        }
        findViewById<Button>(R.id.btn_photo_list).setOnSingleClickListener {
            activityTransition(PhotoListActivity::class.java)
        }
        findViewById<Button>(R.id.btn_setting).setOnSingleClickListener {
            activityTransition(SettingActivity::class.java)
        }
        findViewById<Button>(R.id.btn_mic_air_select).setOnSingleClickListener {
            activityTransition(MicAirSelectActivity::class.java)
        }
        findViewById<Button>(R.id.btn_route).setOnSingleClickListener {
            activityTransition(RouteActivity::class.java)
        }

        // The presenter is initialised before any map callback can reach it.
        mPresenter.initialize()
        // The first fetch waits for the style, the managers and the marker images.
        mapView.getMapAsync(MyMicMapReadyCallback(this) {
            mPresenter.showMyMic()
            mPresenter.fetch()
        })
    }

    override fun onNewIntent(intent: Intent?) {
        // Before the map is ready the line manager is null and the fetch is skipped, because the
        // map-ready callback fetches anyway.
        super.onNewIntent(intent)
        // Back from Goal or PhotoDetail (CLEAR_TOP + SINGLE_TOP): fetch the new state.
        if (mLineManager != null) mPresenter.fetch()
    }

    override fun onStart() {
        super.onStart()
        // The MapView is started after the activity, and in onStop and onDestroy it is stopped or
        // destroyed before the activity.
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

    /////////////////////////////////////////////////
    /// Map (called from MyMicMapReadyCallback)
    /////////////////////////////////////////////////
    internal fun initializeManagerOnMap(style: Style) {
        // requireNotNull throws if mMapBox is not set, so this has to run after the ready callback
        // has stored the map.
        mLineManager = LineManager(findViewById(R.id.mapView), requireNotNull(mMapBox), style)
    }

    internal fun loadMarkerResource(style: Style) {
        // Each fixed marker image is registered under the tag that its layer names with iconImage.
        style.addImage(MyMicViewModel.TAG_MARKER_GOAL, BitmapFactory.decodeResource(resources, R.drawable.bt_goal))
        style.addImage(MyMicViewModel.TAG_MARKER_AIR, BitmapFactory.decodeResource(resources, R.drawable.bt_plane2_def))
        style.addImage(MyMicViewModel.TAG_MARKER_MIC_FRAME, BitmapFactory.decodeResource(resources, R.drawable.bk_144x144_noshadow))
        style.addImage(MyMicViewModel.TAG_MARKER_ROUTE_START, BitmapFactory.decodeResource(resources, R.drawable.ic_start_def))
        style.addImage(MyMicViewModel.TAG_MARKER_READ_PHOTO, BitmapFactory.decodeResource(resources, R.drawable.ic_co_no_act))
        style.addImage(MyMicViewModel.TAG_MARKER_UNREAD_PHOTO, BitmapFactory.decodeResource(resources, R.drawable.ic_co_act))
        style.addImage(MyMicViewModel.TAG_MARKER_PLANE_ICON, BitmapFactory.decodeResource(resources, R.drawable.bt_plane_def))
        // The sky and goal meter images are drawn by the presenter rather than decoded from
        // resources.
        style.addImage(MyMicViewModel.TAG_MARKER_SKY_ICON, mPresenter.createBitmapSky(this))
        style.addImage(MyMicViewModel.TAG_MARKER_GOAL_METER, mPresenter.createBitmapGoalMeterMask(this))
        // The avatar images are added only if the mic info is already loaded; otherwise
        // updateMyMicMarker adds them after the fetch.
        loadMyMicResource(style)
    }

    // The avatar images depend on the fetched mic, so they are registered again after each fetch.
    private fun loadMyMicResource(style: Style) {
        // Nothing is registered while the mic's basic info is still unknown.
        val micBasicInfo = MicDataManager.instance.micBasicInfo ?: return
        // If an icon cannot be generated, the image already registered under that tag stays in
        // place.
        AvatarResourceGenerator.getIcon(micBasicInfo)?.let {
            style.addImage(MyMicViewModel.TAG_MARKER_MIC_ICON, it)
        }
        // The large image needs the mic's basic data; a null basic skips it.
        micBasicInfo.mic.basic?.let { AvatarResourceGenerator.getImage(it) }?.let {
            style.addImage(MyMicViewModel.TAG_MARKER_MIC_IMAGE, it)
        }
    }

    /**
     * Points the goal meter from my mic towards the goal on screen.
     */
    internal fun updateGoalMeterRotate() {
        // If the style, mic, goal or projection is missing, the current rotation is left
        // unchanged.
        val style = mMapBox?.style ?: return
        val micLocation = mViewModel.getMyMicLatlng() ?: return
        val goalLocation = mViewModel.getGoalSymbol()?.data?.latLng ?: return
        val micPoint = mMapBox?.projection?.toScreenLocation(micLocation) ?: return
        val goalPoint = mMapBox?.projection?.toScreenLocation(goalLocation) ?: return
        // Screen y grows downwards, so a goal above the mic gives a negative dy.
        val dx = goalPoint.x - micPoint.x
        val dy = goalPoint.y - micPoint.y
        // 0 degrees is straight up on screen.
        val degree = (atan2(dy.toDouble(), dx.toDouble()) * 180.0 / PI + 90.0).toFloat()
        // Worked example: a goal straight above gives atan2(-100, 0) = -90 degrees, and adding 90
        // gives 0; a goal to the right gives 0 + 90 = 90, a clockwise turn; a goal straight below
        // gives 180.
        style.getLayer(MyMicViewModel.LAYER_ID_GOAL_METER)?.setProperties(PropertyFactory.iconRotate(degree))
    }

    /**
     * Draws the travelled route: the detailed polylines when zoomed in, the drop points otherwise.
     */
    internal fun updateRouteLine(bBuilding: Boolean) {
        // Nothing is drawn until the line manager exists.
        val manager = mLineManager ?: return
        // Both old lines are removed first, so a missing mic or goal leaves no stale line behind.
        mLineRoute?.let { manager.delete(it) }
        mLineRoute = null
        mLineGoal?.let { manager.delete(it) }
        mLineGoal = null

        // bBuilding selects the detailed polylines, and a null list becomes empty; the copy is
        // mutable because my mic's position is appended as the last point.
        val points = (if (bBuilding) mViewModel.getLstDetailRoutes() else mViewModel.getLstRoutes())
            ?.toMutableList() ?: mutableListOf()
        val micLocation = mViewModel.getMyMicLatlng()
        micLocation?.let { points.add(it) }
        // Example: one drop point plus my mic makes two points, so a line is drawn; with no route
        // points only the mic remains and no route line appears.
        if (points.size >= 2) {
            mLineRoute = manager.create(LineOptions()
                .withLatLngs(points)
                .withLineColor(mPresenter.getRouteColor())
                .withLineWidth(8f)
                .withLineOpacity(0.8f))
        }

        // The goal line is a straight white segment from my mic to the goal, drawn only when both
        // positions are known.
        val goalLocation = mViewModel.getGoalSymbol()?.data?.latLng
        if (micLocation != null && goalLocation != null) {
            mLineGoal = manager.create(LineOptions()
                .withLatLngs(listOf(micLocation, goalLocation))
                .withLineColor("#ffffff")
                .withLineWidth(4f)
                .withLineOpacity(0.6f))
        }
    }

    /**
     * A tap on a photo marker opens that photo; any other tap is not consumed.
     */
    internal fun onClickedMap(point: LatLng): Boolean {
        // Returning false leaves the tap to the map whenever the projection is not ready or no
        // photo is hit.
        val screenPoint = mMapBox?.projection?.toScreenLocation(point) ?: return false
        // Only the two photo layers are queried, so taps on other markers fall through.
        val feature = mMapBox?.queryRenderedFeatures(screenPoint,
            MyMicViewModel.LAYER_ID_UNREAD_PHOTO, MyMicViewModel.LAYER_ID_READ_PHOTO)?.firstOrNull() ?: return false
        // The feature id is the cmemUuid that updatePhotoMarker set on each photo feature.
        val cmemUuid = feature.id() ?: return false
        // A feature whose uuid is no longer in the view model is ignored.
        val photo = mViewModel.getPhotos().firstOrNull { it.data.cmemUuid == cmemUuid }?.data ?: return false
        // The presenter receives the photo's read and favourite state together with its position.
        mPresenter.onClickPhoto(photo.cmemUuid, photo.alreadyRead, photo.isFavorite, photo.lat, photo.lon)
        return true
    }

    /////////////////////////////////////////////////
    /// Markers
    /////////////////////////////////////////////////

    /**
     * Creates the source and layer once, then moves the features; an empty list hides the layer.
     */
    private fun updateSymbolLayer(layerId: String, features: List<Feature>, vararg properties: PropertyValue<*>) {
        // The source and the layer share layerId, so one id finds both.
        val style = mMapBox?.style ?: return
        val collection = FeatureCollection.fromFeatures(features)
        val source = style.getSourceAs<GeoJsonSource>(layerId)
        // iconAllowOverlap is set only when the layer is created; later calls replace the features
        // and apply the given properties again.
        if (source == null) {
            style.addSource(GeoJsonSource(layerId, collection))
            // Each new layer is added above the existing ones, so the order in which layers are
            // first created decides which draws on top.
            style.addLayer(SymbolLayer(layerId, layerId).withProperties(
                PropertyFactory.iconAllowOverlap(true), *properties))
        } else {
            source.setGeoJson(collection)
            style.getLayer(layerId)?.setProperties(*properties)
        }
        // Visibility is set on every call, NONE for an empty list and VISIBLE otherwise, so a
        // hidden layer comes back when its features return.
        style.getLayer(layerId)?.setProperties(
            PropertyFactory.visibility(if (features.isEmpty()) Property.NONE else Property.VISIBLE))
    }

    /**
     * The point is built as longitude then latitude, as GeoJSON requires; the optional id lets a
     * tap find the feature again.
     */
    private fun pointFeature(latLng: LatLng, id: String? = null): Feature =
        Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude), null, id)

    private fun updateGoalMarker() {
        // A missing goal gives an empty list, which hides the goal layer.
        val goal = mViewModel.getGoalSymbol()?.data?.latLng
        updateSymbolLayer(MyMicViewModel.LAYER_ID_GOAL, listOfNotNull(goal?.let { pointFeature(it) }),
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_GOAL),
            PropertyFactory.symbolSortKey(MyMicViewModel.EnMarkerOrder.GOAL.raw))
    }

    private fun updateMyMicMarker() {
        val style = mMapBox?.style ?: return
        // The avatar images and the goal meter mask are registered again on every call, before the
        // layers that refer to them.
        loadMyMicResource(style)
        style.addImage(MyMicViewModel.TAG_MARKER_GOAL_METER, mPresenter.createBitmapGoalMeterMask(this))

        val mic = mViewModel.getMyMicLatlng()
        // One position feeds three lists: the mic image when on the ground, the flight layers when
        // flying, and the meter when a goal exists; an empty list hides its layers.
        val isFlight = mViewModel.isFlight()
        val micFeatures = listOfNotNull(mic?.takeIf { !isFlight }?.let { pointFeature(it) })
        val flightFeatures = listOfNotNull(mic?.takeIf { isFlight }?.let { pointFeature(it) })
        val meterFeatures = listOfNotNull(mic?.takeIf { mViewModel.getGoalSymbol() != null }?.let { pointFeature(it) })

        // Goal meter with the distance to the goal
        updateSymbolLayer(MyMicViewModel.LAYER_ID_GOAL_METER, meterFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_GOAL_METER),
            PropertyFactory.symbolSortKey(MyMicViewModel.EnMarkerOrder.GOAL_METER.raw))
        // The texts are drawn into images, so they follow the same icon layers as the meter.
        style.addImage(MyMicViewModel.LAYER_ID_GOAL_METER_TEXT, textBitmap(mViewModel.getDistanceText(), Color.parseColor("#ffd900"), 20f))
        style.addImage(MyMicViewModel.LAYER_ID_GOAL_METER_UNIT, textBitmap(mViewModel.getDistanceUnit(), Color.WHITE, 16f))
        // Both texts sit above the mic: the distance at -94 and the unit 26 px lower at -68, and
        // both use the meter's features.
        updateSymbolLayer(MyMicViewModel.LAYER_ID_GOAL_METER_TEXT, meterFeatures,
            PropertyFactory.iconImage(MyMicViewModel.LAYER_ID_GOAL_METER_TEXT),
            PropertyFactory.iconOffset(arrayOf(0f, -94f)))
        updateSymbolLayer(MyMicViewModel.LAYER_ID_GOAL_METER_UNIT, meterFeatures,
            PropertyFactory.iconImage(MyMicViewModel.LAYER_ID_GOAL_METER_UNIT),
            PropertyFactory.iconOffset(arrayOf(0f, -68f)))

        // My mic: the large image, and the icon shown while the map moves
        updateSymbolLayer(MyMicViewModel.LAYER_ID_MY_MIC_IMAGE, micFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_MIC_IMAGE),
            PropertyFactory.iconOpacity(1.0f))
        // The icon layer uses the same features as the image layer but is created fully
        // transparent.
        updateSymbolLayer(MyMicViewModel.LAYER_ID_MY_MIC_ICON, micFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_MIC_ICON),
            PropertyFactory.iconOpacity(0f))

        // Flight state: sky, plane and the flight gauge with the remaining time
        if (isFlight) {
            // The gauge and the text frame are drawn again only while flying; otherwise their
            // layers are hidden by empty feature lists.
            style.addImage(MyMicViewModel.TAG_MARKER_FLIGHT_GAGE, mPresenter.createBitmapFlightGage(this))
            style.addImage(MyMicViewModel.TAG_MARKER_FLIGHT_TEXT_BACK, mPresenter.createBitmapArrivalTimeFrame(this))
        }
        updateSymbolLayer(MyMicViewModel.LAYER_ID_SKY_ICON, flightFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_SKY_ICON))
        updateSymbolLayer(MyMicViewModel.LAYER_ID_FLIGHT_GAGE, flightFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_FLIGHT_GAGE))
        updateSymbolLayer(MyMicViewModel.LAYER_ID_PLANE_ICON, flightFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_PLANE_ICON))
        // The text frame and the text use the same offset, so the text sits on its frame.
        updateSymbolLayer(MyMicViewModel.LAYER_ID_FLIGHT_TEXT_BACK, flightFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_FLIGHT_TEXT_BACK),
            PropertyFactory.iconOffset(arrayOf(0f, 60f)))
        // The second value of the remaining flight state is the text shown; when not flying an
        // empty-text bitmap replaces it, and its layer is hidden anyway.
        style.addImage(MyMicViewModel.TAG_MARKER_FLIGHT_TEXT,
            textBitmap(if (isFlight) mViewModel.getRemainingFlightState().second else "", Color.WHITE, 14f))
        updateSymbolLayer(MyMicViewModel.LAYER_ID_FLIGHT_TEXT, flightFeatures,
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_FLIGHT_TEXT),
            PropertyFactory.iconOffset(arrayOf(0f, 60f)))

        // The rotation is set last because the meter layer may only just have been created above.
        updateGoalMeterRotate()
    }

    /**
     * Renders text into a bitmap so it can be used as an icon; the size is in sp and is scaled by
     * the display's scaledDensity.
     */
    private fun textBitmap(text: String, color: Int, sizeSp: Float): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.textSize = sizeSp * resources.displayMetrics.scaledDensity
        paint.isFakeBoldText = true
        val metrics = paint.fontMetricsInt
        // The width is the measured text plus one pixel on each side, and the height runs from
        // ascent to descent but never drops below 1, so createBitmap never gets a zero size.
        val bitmap = Bitmap.createBitmap(paint.measureText(text).toInt() + 2, (metrics.descent - metrics.ascent).coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Drawing at x 1 with the baseline at -ascent puts the tallest glyphs at the top edge.
        Canvas(bitmap).drawText(text, 1f, -metrics.ascent.toFloat(), paint)
        return bitmap
    }

    private fun updatePhotoMarker() {
        // Read and unread photos go to separate layers with separate images, and each feature
        // carries the cmemUuid as its id for onClickedMap.
        val photos = mViewModel.getPhotos().map { it.data }
        updateSymbolLayer(MyMicViewModel.LAYER_ID_READ_PHOTO,
            photos.filter { it.alreadyRead }.map { pointFeature(it.latLng, it.cmemUuid) },
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_READ_PHOTO),
            PropertyFactory.symbolSortKey(MyMicViewModel.EnMarkerOrder.PHOTO.raw))
        updateSymbolLayer(MyMicViewModel.LAYER_ID_UNREAD_PHOTO,
            photos.filter { !it.alreadyRead }.map { pointFeature(it.latLng, it.cmemUuid) },
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_UNREAD_PHOTO),
            PropertyFactory.symbolSortKey(MyMicViewModel.EnMarkerOrder.PHOTO.raw))
    }

    private fun moveCamera(target: LatLng, idleListener: MapboxMap.OnCameraIdleListener? = null) {
        // Marking the camera as moved stops completedFetchInfoMicBasic from recentring on my mic
        // afterwards.
        mCameraMoved = true
        // The idle listener is added before the animation starts, so it sees the idle that ends
        // it.
        idleListener?.let { mMapBox?.addOnCameraIdleListener(it) }
        // Every move zooms to 15 over 1,000 ms.
        mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(target).zoom(15.0).build()), 1_000)
    }

    /////////////////////////////////////////////////
    /// IMyMic
    /////////////////////////////////////////////////
    override fun updateView() {
        // Goal, mic and photo markers are redrawn in that order. The route uses the detailed
        // polylines once the zoom reaches SWITCH_ROUTE_DETAIL_VALUE, and the coarse route when the
        // camera is unknown, because the zoom is then taken as 0.
        updateGoalMarker()
        updateMyMicMarker()
        updatePhotoMarker()
        updateRouteLine((mMapBox?.cameraPosition?.zoom ?: 0.0) >= MyMicViewModel.SWITCH_ROUTE_DETAIL_VALUE)

        // A mic that reached its goal shows the goal performance once.
        if (mViewModel.isProud() && !mViewModel.isFinishedGoalAnimation && !mViewModel.listRoute.isNullOrEmpty()) {
            // The flag is set before the data is built, so later updateView calls do not start the
            // performance again.
            mViewModel.finishGoalAnimation()
            mPresenter.createGoalPerformanceData()
        }
    }

    override fun onAuthenticationErrorOccurred() {
        // After an authentication error, the OK button returns to SplashActivity.
        showOneButtonAlert("", getString(R.string.MSG_OTHER_ERROR), getString(R.string.LBL_OK)) {
            activityTransition(SplashActivity::class.java, false, false)
        }
    }

    override fun onErrorOccurred(errMsg: String) {
        // A general error only shows the message; the screen stays where it is.
        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK), null)
    }

    override fun completedFetchInfoMicBasic() {
        // New mic info changes both the goal marker and the mic markers.
        updateGoalMarker()
        updateMyMicMarker()
        // The camera starts on my mic.
        if (!mCameraMoved) {
            // moveCamera sets mCameraMoved, so this centring happens at most once for each
            // activity instance.
            mViewModel.getMyMicLatlng()?.let { moveCamera(it) }
        }
    }

    override fun completedFetchInfoRoute() {
        // The first route's pickup point marks where the trip started.
        val start = mViewModel.listRoute?.lastOrNull()?.let { LatLng(it.pickupLat, it.pickupLon) }
        // With no route the list is empty, and the start marker is hidden.
        updateSymbolLayer(TAG_LAYER_ROUTE_START, listOfNotNull(start?.let { pointFeature(it) }),
            PropertyFactory.iconImage(MyMicViewModel.TAG_MARKER_ROUTE_START),
            PropertyFactory.symbolSortKey(MyMicViewModel.EnMarkerOrder.START_ROUTE.raw))
    }

    override fun completedFetchInfoRouteDetails() {
        // Uses the same zoom rule as updateView.
        updateRouteLine((mMapBox?.cameraPosition?.zoom ?: 0.0) >= MyMicViewModel.SWITCH_ROUTE_DETAIL_VALUE)
    }

    override fun completedFetchInfoMicPhoto() {
        updatePhotoMarker()

        // Without photos in the view model, the camera does not move.
        val photos = mViewModel.commemorativePhotos ?: return
        // Back from PhotoDetail's "move photo position": show that photo on the map.
        val selectedUuid = DiaGenericDataStore.instance.getSelectedCommemorativePhotoUuid()
        if (!selectedUuid.isNullOrEmpty()) {
            // The selection is cleared before moving, so it is used only once; the return skips
            // the unread-photo flight for this pass.
            DiaGenericDataStore.instance.setSelectedCommemorativePhotoUuid("")
            photos.firstOrNull { it.uuid == selectedUuid }?.let { moveCamera(photoLatLng(it)) }
            return
        }
        // A new unread photo is flown to and opened once the camera stops.
        val latestPhoto = photos.filter { !it.is_already_read }.maxByOrNull { it.timestamp } ?: return
        if (latestPhoto.uuid == mOpenedLatestPhotoUuid) return
        mOpenedLatestPhotoUuid = latestPhoto.uuid
        moveCamera(photoLatLng(latestPhoto), MyMicPhotoCameraIdleListener(this, latestPhoto))
    }

    /**
     * Each axis falls back to the commemorative coordinate on its own when the photo's value is
     * exactly 0.0; for example, lat 0.0 with lon 139.5 gives cmemLat and lon 139.5.
     */
    private fun photoLatLng(photo: CommemorativePhoto): LatLng =
        LatLng(if (photo.lat == 0.0) photo.cmemLat else photo.lat, if (photo.lon == 0.0) photo.cmemLon else photo.lon)

    override fun completedPostAlreadyReadPhoto(cmemUuid: String, isChangedAlreadyRead: Boolean) {
        val photo = mViewModel.commemorativePhotos?.firstOrNull { it.uuid == cmemUuid } ?: return
        // The photo is handed over through MicDataManager; the bundle carries only sizes, a start
        // position and the read flag.
        MicDataManager.instance.tmpCommemorativePhoto = photo

        val root = findViewById<View>(R.id.mapView)
        // If the projection is missing, the start point falls back to the screen origin.
        val photoPoint = mMapBox?.projection?.toScreenLocation(photoLatLng(photo)) ?: PointF(0f, 0f)
        val bundle = Bundle()
        bundle.putFloat(PhotoDetailActivity.PARAM_KEY_PARENT_VIEW_W, root.width.toFloat())
        bundle.putFloat(PhotoDetailActivity.PARAM_KEY_PARENT_VIEW_H, root.height.toFloat())
        bundle.putFloat(PhotoDetailActivity.PARAM_KEY_MAILER_BAT_START_X, photoPoint.x)
        bundle.putFloat(PhotoDetailActivity.PARAM_KEY_MAILER_BAT_START_Y, photoPoint.y)
        // A photo whose read state just changed was unread before this tap.
        bundle.putBoolean(PhotoDetailActivity.PARAM_KEY_PREVIOUS_IS_ALREADY_READ, !isChangedAlreadyRead)
        activityTransition(PhotoDetailActivity::class.java, bundle)

        // A change in read state triggers a fetch, after which updatePhotoMarker moves the photo
        // from the unread layer to the read layer.
        if (isChangedAlreadyRead) mPresenter.fetch()
    }

    /**
     * Goal performance: the favourite photos pop up, then the mics in them fly into the goal
     * meter.
     */
    override fun createdGoalPerformanceData() {
        val layout = findViewById<RelativeLayout>(R.id.layout_goal_performance)
        // Views left over from an earlier run are cleared before the overlay is shown.
        layout.removeAllViews()
        layout.visibility = View.VISIBLE

        // Photos are square at 80 % of the overlay width, with a minimum of 1 px so that an
        // unmeasured layout of width 0 cannot give zero-size views.
        val size = (layout.width * 0.8f).toInt().coerceAtLeast(1)
        val centerPos = PointF(layout.width * 0.5f, layout.height * 0.5f)
        val photos = mViewModel.favoritePhotos ?: listOf()
        photos.forEachIndexed { idx, photo ->
            val frame = RelativeLayout(this)
            // Each frame starts at scale 0 in the centre, and its blender callback receives the
            // frame with its index, GOAL_DELAY, GOAL_ONEPASS and the centre.
            frame.scaleX = 0f
            frame.scaleY = 0f
            val imgView = ImageView(this)
            frame.addView(imgView, RelativeLayout.LayoutParams(size, size))
            layout.addView(frame, RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
            CommemorativePhotoGenerator.generateCommemorativePhoto(
                CommemorativePhotoGenerator.BlenderSourceModel(
                    FileIO.buildLocalFile(photo.photoUuid).path, size, size, R.drawable.img_nophoto, photo.micInPhoto),
                MyMicMoveBlenderCallback(imgView, idx, frame, this, this, GOAL_DELAY, GOAL_ONEPASS, centerPos))
        }

        // Each mic flies from its drop point on screen into my mic's goal meter.
        val target = mViewModel.getMyMicLatlng()?.let { mMapBox?.projection?.toScreenLocation(it) } ?: centerPos
        // The mics start after the photos: GOAL_DELAY, plus one GOAL_ONEPASS per photo, plus 500
        // ms, so 3 photos give 500 + 900 + 500 = 1,900 ms. The target falls back to the overlay
        // centre when my mic or the projection is missing.
        val flyDelay = GOAL_DELAY + GOAL_ONEPASS * photos.size + 500L
        val mics = mViewModel.assembledMic ?: listOf()
        mics.forEachIndexed { idx, exMic ->
            val imgView = ImageView(this)
            imgView.visibility = View.INVISIBLE
            exMic.oriMic?.let { mic -> imgView.setImageBitmap(AvatarResourceGenerator.getIcon(mic)) }
            layout.addView(imgView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // A mic that cannot be projected starts from the overlay centre.
            val start = mMapBox?.projection?.toScreenLocation(exMic.location) ?: centerPos
            val path = Path()
            path.moveTo(start.x, start.y)
            // Quadratic arc: the control point is halfway across and 200 px above the higher end,
            // so the path bows upwards.
            path.quadTo((start.x + target.x) * 0.5f, minOf(start.y, target.y) - 200f, target.x, target.y)

            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 1_500L
            // Each mic starts GOAL_ONEPASS after the previous one; with a flyDelay of 1,900 ms,
            // the third mic (idx 2) starts at 2,500 ms and ends at 4,000 ms.
            animator.startDelay = flyDelay + GOAL_ONEPASS * idx
            animator.addUpdateListener(MyMicGoalPathAnimatorListener(PathMeasure(path, false), FloatArray(2), imgView))
            animator.addListener(MyMicGoalAnimatorListener(imgView))
            // The last mic has the largest delay and the same 1,500 ms duration as the others, so
            // its end marks the end of the whole performance.
            if (idx == mics.size - 1) {
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        finishGoalPerformance()
                    }
                })
            }
            animator.start()
        }
        // With no mics there is no animator to end the performance, so the overlay is closed after
        // flyDelay instead.
        if (mics.isEmpty()) {
            layout.postDelayed({ finishGoalPerformance() }, flyDelay)
        }
    }

    private fun finishGoalPerformance() {
        val layout = findViewById<RelativeLayout>(R.id.layout_goal_performance)
        // Clearing and hiding the overlay ends the performance, and removes the photo frames as
        // well.
        layout.removeAllViews()
        layout.visibility = View.GONE
    }

    companion object {
        /**
         * Layer id of the route start marker, used only in this class.
         */
        private const val TAG_LAYER_ROUTE_START = "layer_route_start"
        /**
         * GOAL_DELAY and GOAL_ONEPASS are milliseconds; both are passed to the photo callback and
         * both set the mics' start delays.
         */
        private const val GOAL_DELAY = 500L
        private const val GOAL_ONEPASS = 300L
    }
}
