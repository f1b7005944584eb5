/*
 * Runs a scripted tutorial screen on a map the user cannot pan or zoom. It shows the mic's route
 * to its goal, animates the mic icon away along a curve, flies a mailer sprite across the screen
 * and drops in a commemorative photo. The presenter moves the script on through next(), and
 * updateView reads the view model's message and performance type to choose the map or view
 * animation for that step. Map work only begins after InitializeMapViewCallback has stored the
 * MapboxMap, built the line and symbol managers and registered the marker images, and then it
 * calls the presenter's initialize. Each animation step keeps its animator in the single animator
 * field and cancels the previous one first; end listeners chain the mic move's three phases and
 * the photo sequence in order.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.UiSettings
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.ExAnimationDrawable
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.extension.toPoint
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.mymic.MyMicActivity
import jp.co.pelrira.diamond.util.LayoutUtil

import kotlin.math.PI
import kotlin.math.atan2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the IDepartureMic view for DepartureMicPresenter, which receives this activity and the
 * shared view model when the activity is constructed.
 */
class DepartureMicActivity : BaseActivity(), IDepartureMic {

    /**
     * The raw values are passed as symbol sort keys, so symbols are ordered by ascending raw
     * value.
     */
    enum class EnMarkerOrder(val raw: Float) {
        START_ROUTE(5F),
        GOAL_METER(10F),
        GOAL(20F)
    }

    companion object {
        const val SWITCH_STEP_INTERVAL = 1000L
        /**
         * Interpolates latitude and longitude linearly, for example start latitude 35.0, end 35.4
         * and fraction 0.25 give 35.1. The same LatLng instance is overwritten and returned on
         * every call, and it is shared by every animator that uses this evaluator, so a caller
         * must read it before the next frame.
         */
        var latLngEvaluator: TypeEvaluator<LatLng?> =
            object : TypeEvaluator<LatLng?> {
                // Method is used to interpolate the marker animation.
                var latLng = LatLng()
                override fun evaluate(
                    fraction: Float,
                    startValue: LatLng?,
                    endValue: LatLng?
                ): LatLng {
                    // With a missing endpoint the previous result, or the object's initial state,
                    // is returned unchanged.
                    if (startValue == null || endValue == null) return latLng
                    latLng.latitude =
                        startValue.latitude + (endValue.latitude - startValue.latitude) * fraction
                    latLng.longitude =
                        startValue.longitude + (endValue.longitude - startValue.longitude) * fraction
                    return latLng
                }
            }
    }

    /**
     * Assigned in the init block; it shares mViewModel with this activity, so what the presenter
     * writes is what updateView reads.
     */
    val mPresenter: DepartureMicPresenter
    /**
     * Declared before the init block, so it is already constructed when the presenter receives it.
     */
    val mViewModel = DepartureMicViewModel()

    /**
     * Internal so InitializeMapViewCallback can store the map; it is null until the map is ready,
     * and most map calls here use ?. and do nothing before then.
     */
    internal var mMapBox: MapboxMap? = null
    /**
     * Both managers are created in initializeManagerOnMap once the style has loaded; annotation
     * calls made earlier are skipped.
     */
    private var mLineManager: LineManager? = null
    private var mSymbolManager: SymbolManager? = null

    /**
     * These style layers are created lazily in showMicMove and kept so the animations can change
     * icon size and visibility on each frame.
     */
    private var mLayerSymbolMicIcon: SymbolLayer? = null
    private var mLayerSymbolMicIconFrame: SymbolLayer? = null
    private var mLayerSymbolMicout: SymbolLayer? = null
    private var mLayerLineRoute: LineLayer? = null

    /**
     * Annotation handles are replaced when markers are redrawn; deleting an annotation does not
     * null its field here.
     */
    private var mLine: Line? = null
    private var mSymbolGoal: Symbol? = null
    private var mSymbolGoalAir: Symbol? = null
    private var mSymbolGoalMeter: Symbol? = null
    private var mSymbolGoalMeterText: Symbol? = null
    private var mSymbolGoalMeterUnit: Symbol? = null
    private var mSymbolMyMicIcon: Symbol? = null

    /**
     * Wraps the bag animation drawable shown in img_animation_mailer_bag; its end callback asks
     * the presenter to blend the commemorative photo.
     */
    private var mMailerBagAnimation: ExAnimationDrawable? = null

    /////////////////////////////////////////////////
    /// Animation for Mic Move
    /////////////////////////////////////////////////
    private var animator: ValueAnimator? = null

    /////////////////////////////////////////////////
    /// life cycle
    /////////////////////////////////////////////////
    init {
        // Runs before onCreate, so the presenter holds this activity before any view exists and
        // must not touch views until the map callback calls initialize.
        mPresenter = DepartureMicPresenter(this, mViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox has to be initialised before setContentView inflates the layout that contains the
        // MapView.
        Mapbox.getInstance(applicationContext, "")
        setContentView(R.layout.activity_departure_mic)

        // The MapView needs every activity lifecycle call forwarded to it, starting with onCreate
        // and the saved state.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.event_view).setOnSingleClickListener {
            // The next button's visibility is the gate for advancing: taps anywhere on event_view
            // are ignored while it is hidden, and every step hides it first.
            if (findViewById<ImageButton>(R.id.btn_next).visibility == View.INVISIBLE) return@setOnSingleClickListener
            mPresenter.next()
        }

        // The presenter starts only after the style has loaded, so the first updateView finds the
        // managers and marker images ready.
        initializeMapView { mPresenter.initialize() }

        findViewById<TextView>(R.id.txt_photo_date).text = Date().toString("yyyy-MM-dd")

        // as? gives null when the resource is not an AnimationDrawable; requireNotNull below then
        // throws IllegalArgumentException during onCreate.
        val animationDrawable : AnimationDrawable? =
            @Suppress("DEPRECATION")
            resources.getDrawable(R.drawable.pigeon_mailer_bag_animation, null) as? AnimationDrawable
        // The same drawable instance is shown as the background and wrapped below, so starting the
        // wrapper animates the visible bag.
        findViewById<ImageView>(R.id.img_animation_mailer_bag).background = animationDrawable

        mMailerBagAnimation = ExAnimationDrawable(requireNotNull(animationDrawable),
            object : ExAnimationDrawable.OnAnimationStateListener {
                override fun onAnimationEnd() {
                    mPresenter.blendCommemorativePhoto()
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle override forwards to the MapView; onDestroy does so before
        // super.onDestroy.
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()

        // A java.util.Timer that has been cancelled rejects later schedule calls with
        // IllegalStateException; purge drops cancelled tasks from its queue.
        mSwitchTimer.cancel()
        mSwitchTimer.purge()
    }

    /////////////////////////////////////////////////
    /// Private
    /////////////////////////////////////////////////
    private fun initializeMapView(completion: () -> Unit ) {
        // The callback holds the activity only weakly, so a map that finishes loading after the
        // activity has gone does nothing.
        findViewById<MapView>(R.id.mapView).getMapAsync(InitializeMapViewCallback(this, completion))
    }

    /**
     * Requires mMapBox to be set already, or requireNotNull throws. Overlap is allowed because the
     * mic icon, goal meter and both meter texts share one coordinate and would otherwise hide one
     * another.
     */
    internal fun initializeManagerOnMap(style: Style) {

        mLineManager = LineManager(findViewById(R.id.mapView), requireNotNull(mMapBox), style)
        mSymbolManager = SymbolManager(findViewById(R.id.mapView), requireNotNull(mMapBox), style)
        mSymbolManager?.iconAllowOverlap = true
        mSymbolManager?.textAllowOverlap = true
    }

    /**
     * The image IDs registered here must match the names used by SymbolOptions and the style
     * layers further down.
     */
    internal fun loadMarkerResource(style: Style)
    {
        style.addImage("marker_goal", BitmapFactory.decodeResource(resources, R.drawable.bt_goal))
        style.addImage("marker_goal_air", BitmapFactory.decodeResource(resources, R.drawable.bt_plane2_def))
        style.addImage("marker_goal_meter03_full", BitmapFactory.decodeResource(resources, R.drawable.img_001_goal_meter03_full))

        val micBasicInfo = MicDataManager.instance.micBasicInfo
        micBasicInfo?.let {
            // This return leaves the whole method, so when there is no icon the frame and mic-out
            // images below are not registered either.
            val icon = AvatarResourceGenerator.getIcon(it) ?: return
            style.addImage("marker_my_mic_icon", icon)
        }

        style.addImage("marker_mic_frame", BitmapFactory.decodeResource(resources, R.drawable.bk_144x144_noshadow))
        style.addImage("marker_mic_out", BitmapFactory.decodeResource(resources, R.drawable.img_micout))
    }

    private fun updateGoalMarker() {

        // The goal symbol is created once; later calls do nothing while mSymbolGoal is non-null.
        val initGoalLocation = MicDataManager.instance.getInitialGoalLocation()
        if (mSymbolGoal == null) {
            mSymbolGoal = mSymbolManager?.create(SymbolOptions()
                .withLatLng(initGoalLocation)
                .withIconImage("marker_goal")
                .withIconSize(1.0f))
        }
    }

    private fun updateGoalMeterRotate(isAir: Boolean) {

        // Rotation needs all three meter symbols, so this must run after updateMyMicMarker has
        // created them.
        if (mSymbolManager == null || mSymbolGoalMeter == null || mSymbolGoalMeterText == null
            || mSymbolGoalMeterUnit == null) return

        val goalLocation : LatLng
        if (isAir) {
            // The air goal comes from the view model; when nearMicAir is null the method returns
            // without rotating anything.
            goalLocation = mViewModel.nearMicAir?.let {
                    LatLng(it.lat, it.lon)
            } ?: run {
                MicDataManager.instance.getInitialGoalLocation()
                return
            }
        }
        else {
            goalLocation = MicDataManager.instance.getInitialGoalLocation()
        }

        val micLocation = MicDataManager.instance.getLatlng()
        // The angle is measured in screen space from the camera at the moment of the call; a later
        // camera move does not recompute it.
        val micPoint = mMapBox?.projection?.toScreenLocation(micLocation) ?: return
        val goalPoint = mMapBox?.projection?.toScreenLocation(goalLocation) ?: return
        val dx = goalPoint.x - micPoint.x
        val dy = goalPoint.y - micPoint.y
        // atan2 gives the angle from the +x axis, positive clockwise because screen y grows
        // downward, and adding 90 makes 0 mean straight up. Goal directly above, dx 0 and dy -100,
        // gives -90+90 = 0; goal to the right, dx 100 and dy 0, gives 90.
        val degree = (atan2(dy.toDouble(), dx.toDouble()).toFloat() * 180f / PI + 90).toFloat()
        mSymbolGoalMeter?.iconRotate = degree
        mSymbolGoalMeterText?.textRotate = degree
        mSymbolGoalMeterUnit?.textRotate = degree

        // Changed annotation properties take effect only after update is called on the manager.
        mSymbolManager?.update(mSymbolGoalMeter)
        mSymbolManager?.update(mSymbolGoalMeterText)
        mSymbolManager?.update(mSymbolGoalMeterUnit)
    }

    /**
     * Deletes the previous mic icon, meter and texts, then recreates all four at the mic location
     * with the distance to the goal and rotates the meter toward it.
     */
    private fun updateMyMicMarker(isAir: Boolean) {

        mSymbolMyMicIcon?.let {
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeter?.let {
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeterText?.let {
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeterUnit?.let {
            mSymbolManager?.delete(it)
        }

        val micLocation = MicDataManager.instance.getLatlng()
        val goalLocation : LatLng
        // When the air goal is missing, the method returns after the deletions above, so the mic
        // markers stay removed.
        if (isAir) {
            goalLocation = mViewModel.nearMicAir?.let {
                LatLng(it.lat, it.lon)
            } ?: run {
                MicDataManager.instance.getInitialGoalLocation()
                return
            }
        }
        else {
            goalLocation = MicDataManager.instance.getInitialGoalLocation()
        }

        val results: FloatArray = FloatArray(3)
        // distanceBetween writes the distance in metres to results[0], with bearings in the other
        // two slots.
        Location.distanceBetween(
            micLocation.latitude, micLocation.longitude,
            goalLocation.latitude, goalLocation.longitude, results)
        // Converts metres to kilometres as a Float.
        val distance = results[0] / 1000L
        // Below 10 km one decimal is shown, using Locale.US so the separator is always a dot: 3456
        // m becomes "3.5". Otherwise the value is truncated, so 12800 m becomes "12".
        val distanceStr = if (distance < 10) {
            String.format(Locale.US, "%.1f", distance)
        } else {
            distance.toLong().toString()
        }

        // The text offsets are in ems and lift the number and unit above the mic point onto the
        // meter graphic.
        mSymbolGoalMeterText = mSymbolManager?.create(SymbolOptions()
            .withLatLng(micLocation)
            .withTextColor("#ffd900")
            .withTextSize(20F)
            .withTextOffset(arrayOf(0F, -4.7F))
            .withTextField(distanceStr)
            .withSymbolSortKey(EnMarkerOrder.GOAL_METER.raw))

        mSymbolGoalMeterUnit = mSymbolManager?.create(SymbolOptions()
            .withLatLng(micLocation)
            .withTextColor("#ffffff")
            .withTextSize(16F)
            .withTextOffset(arrayOf(0F, -4.6F))
            .withTextField("Km")
            .withSymbolSortKey(EnMarkerOrder.GOAL_METER.raw))

        mSymbolMyMicIcon = mSymbolManager?.create(SymbolOptions()
            .withLatLng(micLocation)
            .withIconImage("marker_my_mic_icon")
            .withIconSize(0.9f)
            .withSymbolSortKey(EnMarkerOrder.GOAL_METER.raw))

        // The meter is created last because updateGoalMeterRotate returns early unless all three
        // meter symbols exist.
        mSymbolGoalMeter = mSymbolManager?.create(SymbolOptions()
            .withLatLng(micLocation)
            .withIconImage("marker_goal_meter03_full")
            .withIconSize(1.0f)
            .withSymbolSortKey(EnMarkerOrder.GOAL_METER.raw))

        updateGoalMeterRotate(isAir)
    }

    private fun updateRouteLine()
    {
        // Draws a straight route from the mic to the initial goal, with the colour string supplied
        // by the presenter.
        val micLocation = MicDataManager.instance.getLatlng()
        val goalLocation : LatLng = MicDataManager.instance.getInitialGoalLocation()
        mLine = mLineManager?.create(LineOptions()
            .withLatLngs(listOf<LatLng>(micLocation, goalLocation))
            .withLineColor(mPresenter.getRouteColor())
            .withLineWidth(8f)
            .withLineOpacity(0.8f))
    }

    /////////////////////////////////////////////////
    /// Message Part
    /////////////////////////////////////////////////

    ////////////////////////////////////
    // IDepartureMic Delegate
    ////////////////////////////////////
    override fun updateView() {

        // Hides the next button before each step; each branch below decides when it reappears,
        // either after a delay or at the end of an animation.
        findViewById<ImageButton>(R.id.btn_next).visibility = View.INVISIBLE

        // A null message means the script has no more steps, so the screen goes to MyMicActivity
        // instead.
        val (msg, type) = mViewModel.getMsg(this)
        msg ?: run {
            activityTransition(MyMicActivity::class.java, false, true)
            return
        }
        // Falls back to the first concierge pose when the view model gives none.
        findViewById<ImageView>(R.id.img_concierge).setImageResource(mViewModel.getPose() ?: R.drawable.concierge_pose_01)
        var txtTmp : String = msg
        findViewById<TextView>(R.id.txt_message).text = txtTmp

        when (type) {
            // Draws the goal, the mic markers and the route, then fits both points into view with
            // 150 px padding over 3 s; the button comes back after 1 s, before the camera has
            // settled.
            DepartureMicViewModel.EnPerformance.ZoomMicGoal -> {
                updateGoalMarker()
                updateMyMicMarker(false)
                updateRouteLine()

                val micLocation = MicDataManager.instance.getLatlng()
                val goalLocation : LatLng = MicDataManager.instance.getInitialGoalLocation()
                val pointList = listOf<LatLng>(goalLocation, micLocation)
                mMapBox?.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.Builder().includes(pointList).build(),
                    150), 3_000)

                // Handler() with no argument binds to the calling thread's looper, which is the
                // main thread here.
                Handler().postDelayed({
                    findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
                }, 1_000)
            }

            DepartureMicViewModel.EnPerformance.MicMove -> {
                // The annotation route and goal are removed because the move phases draw with
                // style layers instead.
                mLine?.let {
                    mLineManager?.delete(it)
                }
                mSymbolGoal?.let {
                    mSymbolManager?.delete(it)
                }
                val micLocation = MicDataManager.instance.getLatlng()
                // Centres on the mic at zoom 15 over 1 s; the projection-based offsets used by the
                // move animation depend on where the camera ends up.
                mMapBox?.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(micLocation).zoom(15.0).build()),
                    1_000)
                // A new idle listener is added each time this branch runs.
                mMapBox?.addOnCameraIdleListener(DepartureMicCameraIdleListener(this))
            }

            DepartureMicViewModel.EnPerformance.MailerBar -> {
                // The receive-photo layout is made visible before showMailerBar reads its width
                // and height.
                findViewById<RelativeLayout>(R.id.layout_concierge).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.layout_receive_photo).visibility = View.VISIBLE
                showMailerBar()
            }

            DepartureMicViewModel.EnPerformance.Last -> {
                findViewById<RelativeLayout>(R.id.layout_shadow).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.layout_receive_photo).visibility = View.INVISIBLE
                Handler().postDelayed({
                    findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
                }, 1_000)
            }

            else -> {
                Handler().postDelayed({
                    findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
                }, 1_000)
            }
        }
    }

    /**
     * Only acts once the goal symbol has been created by the ZoomMicGoal step. It swaps the goal
     * for an air marker at nearMicAir, redraws the route and mic markers toward it, and refits the
     * camera.
     */
    override fun updateGoal() {
        if (mSymbolGoal != null) {
            val nearMicAir = mViewModel.nearMicAir ?: return
            val goalLocation : LatLng = LatLng(nearMicAir.lat, nearMicAir.lon)

            // The field keeps the deleted handle, so the guard above stays true on later calls.
            mSymbolManager?.delete(mSymbolGoal)
            mSymbolGoalAir?.let {
                mSymbolManager?.delete(it)
            }
            mSymbolGoalAir = mSymbolManager?.create(SymbolOptions()
                .withLatLng(goalLocation)
                .withIconImage("marker_goal_air")
                .withIconSize(1.0f)
                .withSymbolSortKey(EnMarkerOrder.GOAL.raw))

            val micLocation : LatLng = MicDataManager.instance.getLatlng()
            mLineManager?.delete(mLine)
            mLine = mLineManager?.create(LineOptions()
                .withLatLngs(listOf<LatLng>(micLocation, goalLocation))
                .withLineColor(mPresenter.getRouteColor())
                .withLineWidth(8f)
                .withLineOpacity(0.8f))

            updateMyMicMarker(true)

            val pointList = listOf<LatLng>(goalLocation, micLocation)
            // The padding order is left, top, right, bottom, so 300 px at the top and 600 px at
            // the bottom keep both points clear of the overlays.
            mMapBox?.animateCamera(CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.Builder().includes(pointList).build(),
                150, 300, 150, 600),
                1_000)
        }
    }

    /**
     * Shows the photo delivered through IDepartureMic and starts the photo-drop sequence, which
     * then continues into hideMailerBagAnimation.
     */
    override fun loadedPhoto(bmp: Bitmap) {

        findViewById<ImageView>(R.id.img_photo).setImageBitmap(bmp)

        /////////////////////////////////////////////////
        /// Animation Act1  -  Show Photo
        /////////////////////////////////////////////////
        showPhotoAnimation()
    }

    /////////////////////////////////////////////////
    /// Animation for Mic Move
    /////////////////////////////////////////////////
    internal fun showMicMove()
    {
        /////////////////////////////////////////////////
        /// Remove Markers
        /////////////////////////////////////////////////
        mSymbolMyMicIcon?.let {
            // The annotation markers are removed because the move is drawn with style layers whose
            // GeoJSON sources can be updated on every frame.
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeter?.let {
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeterText?.let {
            mSymbolManager?.delete(it)
        }
        mSymbolGoalMeterUnit?.let {
            mSymbolManager?.delete(it)
        }


        val location = MicDataManager.instance.getLatlng()
        // Without a loaded style the method stops here, after the markers have already been
        // deleted.
        val style = mMapBox?.style ?: return

        // The pixel offsets below are multiplied by this factor so the path keeps its shape across
        // screen densities.
        val scale = LayoutUtil.scaleFactor(applicationContext)
        // If no projection is available, the screen origin is used as the base point.
        val p0: PointF = mMapBox?.projection?.toScreenLocation(location) ?: PointF(0f, 0f)

        // Four waypoints: the mic, then screen points at (-85,-40), (+60,-100) and (+160,-120)
        // scaled px from it, converted back to LatLng. Negative y is upward, so with scale 2 and
        // the mic at (500,800) the points are (330,720), (620,600) and (820,560).
        val coordinates : ArrayList<LatLng> = ArrayList(
            listOf<LatLng>(
                location,
                requireNotNull(mMapBox?.projection?.fromScreenLocation(
                    PointF(p0.x - 85f * scale,
                        p0.y - 40f * scale)
                )),
                requireNotNull(mMapBox?.projection?.fromScreenLocation(
                    PointF(p0.x + 60f * scale,
                        p0.y - 100f * scale)
                )),
                requireNotNull(mMapBox?.projection?.fromScreenLocation(
                    PointF(p0.x + 160f * scale,
                        p0.y - 120f * scale)
                ))
            )
        )

        val fromPoint : MutableList<Point> = coordinates.map {
            it.toPoint()
        }.toMutableList()
        // The last waypoint is dropped, so the route line joins only the first three waypoints.
        fromPoint.removeAt(fromPoint.size - 1)

        // The source and layer are added only once per style; later calls reuse them.
        if (style.getSourceAs<GeoJsonSource>("line_source") == null) {

            val lineSource = GeoJsonSource(
                "line_source",
                FeatureCollection.fromFeatures(
                    arrayOf(Feature.fromGeometry(
                        LineString.fromLngLats(fromPoint))))
            )

            style.addSource(lineSource)

            // Color.parseColor throws IllegalArgumentException unless getRouteColor returns a
            // parsable colour string.
            mLayerLineRoute = LineLayer("linelayer", "line_source").withProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineOpacity(0.8f),
                PropertyFactory.lineWidth(8f),
                PropertyFactory.lineColor(Color.parseColor(mPresenter.getRouteColor()))
            )
            style.addLayer(requireNotNull(mLayerLineRoute))
        }
        // The route stays hidden during the move; showMicMoveAnimation3 shows it when it ends.
        mLayerLineRoute?.setProperties(PropertyFactory.visibility(Property.NONE))

        /////////////////////////////////////////////////
        /// Mic Output Symbol
        /////////////////////////////////////////////////
        val mic_out_pos = coordinates[1]
        // The mic-out symbol starts at waypoint 1, where phase 1 ends.
        val out_point = Point.fromLngLat(mic_out_pos.longitude, mic_out_pos.latitude)
        val micoutGeoJsonSource = style.getSourceAs<GeoJsonSource>("mic_out") ?: GeoJsonSource(
            "mic_out",
            Feature.fromGeometry(out_point)
        ).also {
            style.addSource(it)

            /////////////////////////////////
            /// for symbol
            /////////////////////////////////
            mLayerSymbolMicout = SymbolLayer("mic_out_symbol_layer", "mic_out").withProperties(
                PropertyFactory.iconImage("marker_mic_out"),
                PropertyFactory.iconSize(1f),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconOffset(arrayOf(-35f, -20f))
            )
            style.addLayer(requireNotNull(mLayerSymbolMicout))
        }
        // Resets the point even when the source already existed from an earlier run.
        micoutGeoJsonSource.setGeoJson(
            Feature.fromGeometry(Point.fromLngLat(mic_out_pos.longitude, mic_out_pos.latitude))
        )

        /////////////////////////////////////////////////
        /// My Mic Symbol
        /////////////////////////////////////////////////
        val geoJsonSource = style.getSourceAs<GeoJsonSource>("my_mic") ?: GeoJsonSource(
            "my_mic", Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude))
        ).also {
            style.addSource(it)

            /////////////////////////////////
            /// for symbol
            /////////////////////////////////
            mLayerSymbolMicIconFrame = SymbolLayer("icon_frame_symbol_layer", "my_mic").withProperties(
                PropertyFactory.iconImage("marker_mic_frame"),
                PropertyFactory.iconSize(1.5f),
                PropertyFactory.iconAllowOverlap(true))
            // The frame layer is added before the icon layer, so the icon draws above the frame;
            // both read the my_mic source, so moving that single point moves both.
            style.addLayer(requireNotNull(mLayerSymbolMicIconFrame))

            mLayerSymbolMicIcon = SymbolLayer("mic_symbol_layer", "my_mic").withProperties(
                PropertyFactory.iconImage("marker_my_mic_icon"),
                PropertyFactory.iconSize(1f),
                PropertyFactory.iconAllowOverlap(true)
            )
            style.addLayer(requireNotNull(mLayerSymbolMicIcon))
        }
        // Puts the mic back at waypoint 0 before the first phase starts.
        geoJsonSource.setGeoJson(
            Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude))
        )

        // Phases run one after another through end listeners: 1 then 2 then 3.
        showMicMoveAnimation1(coordinates)
    }

    /**
     * Phase 1 moves the mic from waypoint 0 to 1 over 1 s after a 0.5 s delay while shrinking it:
     * icon 1 to 0.5 and frame 1.5 to 0.75, so halfway gives 0.75 and 1.125.
     */
    private fun showMicMoveAnimation1(coordinates: ArrayList<LatLng>) {

        val startPos = coordinates[0]
        val endPos = coordinates[1]

        // Throws if the style is gone when the phase starts.
        val style = requireNotNull(mMapBox?.style)
        // If the previous animator is still running, cancel also delivers onAnimationEnd to its
        // listeners, so any step chained in that listener still starts.
        animator?.cancel()
        // This is the ValueAnimator factory without a target; positions are applied by hand in the
        // update listener.
        animator = ObjectAnimator.ofObject(
            latLngEvaluator,
            startPos,
            endPos
        )
        animator?.apply {
            duration = 1000L

            startDelay = 500L

            addUpdateListener { animation ->
                val latLng = animation.animatedValue as LatLng
                val fraction = animation.animatedFraction

                // If the source is missing, that frame is skipped but the animation continues.
                val geoJsonSource = style.getSourceAs<GeoJsonSource>("my_mic") ?: return@addUpdateListener
                geoJsonSource.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))

                run {
                    val size = 1f - 0.5f * fraction
                    mLayerSymbolMicIcon?.setProperties(
                        PropertyFactory.iconSize(size)
                    )

                    val size2 = 1.5f - 0.75f * fraction
                    mLayerSymbolMicIconFrame?.setProperties(
                        PropertyFactory.iconSize(size2)
                    )
                }

            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showMicMoveAnimation2(coordinates)
                }
            })
            start()
        }
    }

    /**
     * Phase 2 moves the mic and mic-out together from waypoint 1 to 2 along a quadratic curve in
     * screen space, over 2 s after a 0.5 s delay.
     */
    private fun showMicMoveAnimation2(coordinates: ArrayList<LatLng>) {
        val scale = LayoutUtil.scaleFactor(applicationContext)
        val style = requireNotNull(mMapBox?.style)
        val pStart = mMapBox?.projection?.toScreenLocation(coordinates[1]) ?: PointF(0f, 0f)
        val pEnd = mMapBox?.projection?.toScreenLocation(coordinates[2]) ?: PointF(0f, 0f)
        // The control point is the midpoint raised by 100 scaled px; for (330,720) to (620,600)
        // with scale 2 it is (475,460), which bows the path upward.
        val pOrth = PointF(
            (pStart.x + pEnd.x) * 0.5f,
            (pStart.y + pEnd.y) * 0.5f - 100 * scale
        )

        val path = Path()
        path.moveTo(pStart.x, pStart.y)
        path.quadTo(pOrth.x, pOrth.y, pEnd.x, pEnd.y)

        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.apply {
            duration = 2000L

            startDelay = 500L

            addUpdateListener { animation ->
                val pt = PathMeasure(path, false)
                val coord = floatArrayOf(0f, 0f)
                // Taking length times fraction gives the point at that arc distance, so the mic
                // moves at even speed along the curve.
                pt.getPosTan(pt.length * animation.animatedFraction, coord, null)

                // The screen path was fixed when the phase began, so each frame converts from the
                // current projection.
                val latLng = mMapBox?.projection?.fromScreenLocation(PointF(coord[0], coord[1])) ?: return@addUpdateListener

                val geoJsonSource = style.getSourceAs<GeoJsonSource>("my_mic") ?: return@addUpdateListener
                geoJsonSource.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))

                val geoJsonSourceOut = style.getSourceAs<GeoJsonSource>("mic_out")
                geoJsonSourceOut?.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))

            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showMicMoveAnimation3(coordinates)
                }
            })
            start()
        }
    }

    /**
     * Phase 3 moves only mic-out from waypoint 2 to 3, while the mic stays at waypoint 2 and grows
     * back: icon 0.5 to 1 and frame 1.5 times that, 0.75 to 1.5.
     */
    private fun showMicMoveAnimation3(coordinates: ArrayList<LatLng>) {

        val fromPos = coordinates[2]
        val toPos = coordinates[3]
        val style = requireNotNull(mMapBox?.style)
        animator?.cancel()
        animator = ObjectAnimator.ofObject(
            latLngEvaluator,
            fromPos,
            toPos
        )
        animator?.apply {
            duration = 2000L

            startDelay = 0L

            addUpdateListener { animation ->
                val latLng = animation.animatedValue as LatLng
                val fraction = animation.animatedFraction

                val geoJsonSourceOut = style.getSourceAs<GeoJsonSource>("mic_out") ?: return@addUpdateListener
                geoJsonSourceOut.setGeoJson(
                    Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude)))

                run {
                    val size = 0.5f + 0.5f * fraction
                    mLayerSymbolMicIcon?.setProperties(
                        PropertyFactory.iconSize(size)
                    )
                    val size2 = 1.5f * size
                    mLayerSymbolMicIconFrame?.setProperties(
                        PropertyFactory.iconSize(size2)
                    )
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // At the end the route line over the first three waypoints appears and the
                    // next button comes back.
                    mLayerLineRoute?.setProperties(PropertyFactory.visibility(Property.VISIBLE))
                    findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    /////////////////////////////////////////////////
    /// Animation Act3
    /////////////////////////////////////////////////
    private fun showMailerBar() {

        // Throws IllegalArgumentException when the map or its projection is not available.
        val cameraScreenPoint : PointF = mMapBox?.projection?.toScreenLocation(MicDataManager.instance.getLatlng()) ?: run {
            throw IllegalArgumentException("Required value was null.".toString())
        }

        // The sprite's target is 60 dp right of and 100 dp above the mic on screen.
        val p0_offset : PointF = PointF(
            cameraScreenPoint.x + LayoutUtil.convertDpToPx(applicationContext, 60f),
            cameraScreenPoint.y + LayoutUtil.convertDpToPx(applicationContext, -100f))

        ///////////////////////////
        /// p0_anm_offset
        ///////////////////////////
        val w = findViewById<RelativeLayout>(R.id.layout_receive_photo).width
        val h = findViewById<RelativeLayout>(R.id.layout_receive_photo).height
        // Translation is the target minus half the layout size; for a 1080 by 1920 layout and a
        // target of (700,500) it is (160,-460).
        val p0_anim_offset : PointF = PointF(w * 0.5f, h * 0.5f)
        val translationX = p0_offset.x - p0_anim_offset.x
        val translationY = p0_offset.y - p0_anim_offset.y
        findViewById<ImageView>(R.id.img_animation_bat_mailer).translationX = translationX
        findViewById<ImageView>(R.id.img_animation_bat_mailer).translationY = translationY

        ///////////////////////////
        /// Animation
        ///////////////////////////
        val bitmap1 : Bitmap? = BitmapFactory.decodeResource(this.resources, R.drawable.pigeon_mailer_anm_pose_0008_r)
        // Each decode that returns null makes requireNotNull below throw.
        val bitmap2 : Bitmap? = BitmapFactory.decodeResource(this.resources, R.drawable.pigeon_mailer_anm_pose_0009_r)
        val bitmap3 : Bitmap? = BitmapFactory.decodeResource(this.resources, R.drawable.pigeon_mailer_anm_pose_0010_r)
        val bitmap4 : Bitmap? = BitmapFactory.decodeResource(this.resources, R.drawable.pigeon_mailer_anm_pose_0011_r)

        val l1 : Drawable? = BitmapDrawable(DiaApplication.instance.applicationContext.resources, requireNotNull(bitmap1))
        val l2 : Drawable? = BitmapDrawable(DiaApplication.instance.applicationContext.resources, requireNotNull(bitmap2))
        val l3 : Drawable? = BitmapDrawable(DiaApplication.instance.applicationContext.resources, requireNotNull(bitmap3))
        val l4 : Drawable? = BitmapDrawable(DiaApplication.instance.applicationContext.resources, requireNotNull(bitmap4))
        val animationDrawable = AnimationDrawable()
        // One-shot, so the drawable stops on its last frame instead of looping.
        animationDrawable.isOneShot = true
        // 28 frames at 50 ms, then 4 at 100 ms, 4 at 200 ms and a final 200 ms frame: 37 frames
        // and 2800 ms, with the flapping slowing toward the end.
        repeat(7) {
            animationDrawable.addFrame(l1!!, 50)

            animationDrawable.addFrame(l2!!, 50)

            animationDrawable.addFrame(l3!!, 50)

            animationDrawable.addFrame(l4!!, 50)
        }
        animationDrawable.addFrame(l1!!, 100)
        animationDrawable.addFrame(l2!!, 100)
        animationDrawable.addFrame(l3!!, 100)
        animationDrawable.addFrame(l4!!, 100)

        animationDrawable.addFrame(l1!!, 200)
        animationDrawable.addFrame(l2!!, 200)
        animationDrawable.addFrame(l3!!, 200)
        animationDrawable.addFrame(l4!!, 200)

        animationDrawable.addFrame(l1!!, 200)

        findViewById<ImageView>(R.id.img_animation_bat_mailer).background = animationDrawable
        animationDrawable.start()

        ///////////////////////////
        /// Path AutomaticRetainPos
        ///////////////////////////
        val pathSharableMailer = Path()
        // The path runs in translation coordinates from the start translation straight to a fixed
        // translation of (-220 dp, -180 dp).
        pathSharableMailer.moveTo(translationX, translationY)

        @Suppress("JoinDeclarationAndAssignment")
        val p3_x : Float
        @Suppress("JoinDeclarationAndAssignment")
        val p3_y : Float

        p3_x = LayoutUtil.convertDpToPx(applicationContext, -220f)
        p3_y = LayoutUtil.convertDpToPx(applicationContext, -180f)

        pathSharableMailer.lineTo(p3_x, p3_y)

        val pathMeasurePath = PathMeasure(pathSharableMailer, false)
        val coord = floatArrayOf(0f, 0f)

        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.apply {
            duration = 3000L

            startDelay = 300L

            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    animation ?: return

                    //////////
                    // scale
                    //////////
                    val fraction = animation.animatedFraction
                    // Scale is left alone for the first 5%, then rises linearly from 0.5 to 8;
                    // fraction 0.525 gives 0.5 + 7.5 × 0.5 = 4.25.
                    if (0.05f < fraction) {
                        val f1 = 0.5f + 7.5f * ((fraction - 0.05f) / 0.95f)
                        findViewById<ImageView>(R.id.img_animation_bat_mailer).scaleX = f1
                        findViewById<ImageView>(R.id.img_animation_bat_mailer).scaleY = f1
                    }

                    ///////////
                    // Position
                    ///////////
                    pathMeasurePath.getPosTan(pathMeasurePath.length * animation.animatedFraction,
                        coord, null)
                    findViewById<ImageView>(R.id.img_animation_bat_mailer).translationX = coord[0]
                    findViewById<ImageView>(R.id.img_animation_bat_mailer).translationY = coord[1]

                    // Alpha
                    if (0.65f < fraction) {
                        val range = 0.35f
                        findViewById<ImageView>(R.id.img_animation_bat_mailer).alpha =
                            if ( fraction == 1f ) 0f
                            else 1f - ((fraction - 0.65f) / range)
                    }
                }
            })

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hands over to the bag animation, whose end callback asks the presenter to
                    // blend the photo.
                    findViewById<ImageView>(R.id.img_animation_bat_mailer).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.img_animation_mailer_bag).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_animation_mailer_bag).alpha = 1.0f
                    mMailerBagAnimation?.start()
                }
            })
            start()
        }
    }

    /////////////////////////////////////////////////
    /// Animation Act4
    /////////////////////////////////////////////////
    private fun showPhotoAnimation()
    {
        // The shadow is shown fully transparent here; hideMailerBagAnimation fades it in.
        findViewById<RelativeLayout>(R.id.layout_shadow).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_shadow).alpha = 0f
        findViewById<ConstraintLayout>(R.id.layout_dummy_photo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_animation_mailer_mask_bag).visibility = View.VISIBLE

        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.apply {
            duration = 1000L

            startDelay = 0L

            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val offset = animation?.animatedValue as Float
                    // The value runs from 1 to 0, so the photo slides from 180 dp up to -70 dp;
                    // 0.5 gives 55 dp.
                    findViewById<ConstraintLayout>(R.id.layout_dummy_photo).translationY =
                        LayoutUtil.convertDpToPx(applicationContext,
                            -70 + 250 * offset)
                }
            })

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Chains into the next phase, which starts from the -70 dp this one ends at.
                    hideMailerBagAnimation()
                }
            })
            start()
        }
    }

    /**
     * Second photo phase: it settles the photo from -70 dp to 0 while growing it from 0.5 to 1,
     * slides the bag down by the receive-photo layout's height and fades the shadow in.
     */
    private fun hideMailerBagAnimation() {
        findViewById<ImageView>(R.id.img_animation_mailer_mask_bag).visibility = View.INVISIBLE

        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.apply {
            duration = 1000L

            startDelay = 0L

            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val offset = animation?.animatedValue as Float
                    findViewById<ConstraintLayout>(R.id.layout_dummy_photo).translationY =
                        LayoutUtil.convertDpToPx(applicationContext, -1f * 70 * offset)

                    // animatedValue runs 1 to 0 while animatedFraction runs 0 to 1, so offset is
                    // always 1 minus fraction.
                    val fraction = animation.animatedFraction
                    val f1 = 0.5f + 0.5f * fraction
                    findViewById<ConstraintLayout>(R.id.layout_dummy_photo).scaleX = f1
                    findViewById<ConstraintLayout>(R.id.layout_dummy_photo).scaleY = f1
                    findViewById<ImageView>(R.id.img_animation_mailer_bag).translationY =
                        findViewById<RelativeLayout>(R.id.layout_receive_photo).height * fraction
                    findViewById<RelativeLayout>(R.id.layout_shadow).alpha = fraction
                }
            })

            // Shows the concierge again and, a second later, the next button.
            addListener(HideMailerBagAnimationListener(this@DepartureMicActivity))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    // On error the screen goes to MyMicActivity through a coroutine on the main
                    // dispatcher; on success the callback shows the next button directly.
                    mPresenter.completeCommemorativePhoto { isError ->
                        if (isError) {
                            GlobalScope.launch(Dispatchers.Main) {
                                activityTransition(MyMicActivity::class.java, false, true)
                            }
                            return@completeCommemorativePhoto
                        }
                        findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
                    }
                    // These lines run as soon as completeCommemorativePhoto returns, whenever its
                    // callback fires; the dummy photo stays visible only when the presenter
                    // reports a cached photo.
                    if (!mPresenter.isDataCachePhoto()) {
                        findViewById<ConstraintLayout>(R.id.layout_dummy_photo).visibility = View.INVISIBLE
                    }
                    findViewById<ImageView>(R.id.img_animation_mailer_bag).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.layout_receive_photo).visibility = View.INVISIBLE
                }
            })
            start()
        }
    }

    private var mSwitchTimer : Timer = Timer()

    /**
     * The completion type () -> Unit? also accepts the () -> Unit passed in by initializeMapView.
     */
    private class InitializeMapViewCallback internal constructor(
        activity: DepartureMicActivity, completion: () -> Unit?) : OnMapReadyCallback {
        private val mActivity: WeakReference<DepartureMicActivity> = WeakReference(activity)
        private val mCompletion: () -> Unit? = completion

        override fun onMapReady(mapBox: MapboxMap) {
            // If the activity has already been collected, the map result is dropped.
            val activity = mActivity.get() ?: return
            activity.mMapBox = mapBox

            val styleLoadCB = Style.OnStyleLoaded { style : Style ->

                val uiSettings: UiSettings =
                    activity.mMapBox?.uiSettings ?: return@OnStyleLoaded
                // Gestures are off, so the camera moves only through this code's own camera calls,
                // which the screen-space offsets rely on.
                uiSettings.setAllGesturesEnabled(false)
                uiSettings.isAttributionEnabled = false
                uiSettings.isLogoEnabled = false

                // Opens centred on the mic at zoom 17 before any script step runs.
                mapBox.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(MicDataManager.instance.getLatlng()).zoom(17.0)
                        .build()
                ))

                // Order matters: the managers and images must exist before the completion starts
                // the presenter and the first updateView.
                activity.initializeManagerOnMap(style)
                activity.loadMarkerResource(style)

                mCompletion.invoke()
            }

            // The application default style is used.
            activity.mMapBox?.setStyle(DiaApplication.instance.style, styleLoadCB)
        }
    }
}
