/*
 * Lets the user set up an ad schedule on a Mapbox map: delivery range, point limit and start and
 * end date and time, with a step-by-step concierge tutorial laid over the screen. User input is
 * written into mViewModel, and ConSchedulePresenter shares that same view model. The presenter is
 * driven by onClickedMap, onClickedSaveButton and initialize, and answers through the IConSchedule
 * callbacks updateView, completedSaveAdSchedule and onErrorOccurred. mMapBox stays null until the
 * map and its style are loaded, and presenter initialization is held back until then, so
 * updateView can draw the range circle and marker. Date and time dialogs report back through
 * onDateSet and onTimeSet, keyed by EnTimeType.raw.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.move
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.common.DateDialogFragment
import jp.co.pelrira.diamond.ui.common.IDateDialogFragment
import jp.co.pelrira.diamond.ui.common.ITimeDialogFragment
import jp.co.pelrira.diamond.ui.common.TimeDialogFragment
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.sqrt

class ConScheduleActivity : BaseActivity(), IConSchedule, IDateDialogFragment, ITimeDialogFragment {

    /**
     * Keys read from the intent's bundle stored under "extra_data_key"; either value is null if
     * the bundle or key is absent.
     */
    companion object {
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        const val PARAM_KEY_SCHEDULE_UUID = "key_schedule_uuid"
    }

    /**
     * raw is passed as the identifier to the date and time dialog fragments and comes back
     * unchanged in onDateSet and onTimeSet, which map it back with fromRaw.
     */
    enum class EnTimeType(val raw: String) {
        Start("start_time"),
        End("end_time")
        ;
        companion object {
            /**
             * Linear scan over both constants; an unknown identifier gives null, which the dialog
             * callbacks drop in their else branch.
             */
            fun fromRaw(value: String): EnTimeType? {
                for (enum in values()) {
                    if (enum.raw == value) {
                        return enum
                    }
                }
                return null
            }
        }

    }

    /**
     * Null until the getMapAsync callback runs, so every map-drawing method here does nothing
     * until then.
     */
    var mMapBox: MapboxMap? = null

    val mViewModel = ConScheduleViewModel()
    /**
     * Built with this screen as its view and the same view model instance, so state the presenter
     * changes is exactly what updateView reads.
     */
    private val mPresenter = ConSchedulePresenter(this, mViewModel)

    /**
     * @fun lifecycle: onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox 初期化
        Mapbox.getInstance(applicationContext, "")

        setContentView(R.layout.activity_con_schedule)

        // アニメーションの関連付け
        val openItemEarth = findViewById<ImageView>(R.id.earth_line)
        startRotation(openItemEarth)

        // MapView needs each activity lifecycle event forwarded; the lifecycle overrides below
        // forward the rest.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        mViewModel.updateExtraParam(
            intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_ARTICLE_UUID), intent.getBundleExtra(
                "extra_data_key")?.getString(PARAM_KEY_SCHEDULE_UUID))

        // はじめての場合、コンシェルジュヘルプを表示
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstConScheduleIntroduction == true) {
            showConcierge()
        }

        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }
        // A plain click listener, so each tap on the overlay advances exactly one scene.
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            nextSceneIntro()
        }

        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener {
            onBackPressed()
        }

        // ========================================================================================
        // 広告スケジュール関連

        // 配信エリア
        findViewById<TextView>(R.id.txt_bt_area).setOnSingleClickListener {
            // The picker lists rangeDisplayText by index; the chosen index is stored, then the
            // label and the map circle are refreshed from the view model.
            showAreaPickerDialog(
                getString(R.string.LBL_AREA), mViewModel.rangeDisplayText, mViewModel.rangeSelectedIndex) { value ->
                mViewModel.rangeSelectedIndex = value
                findViewById<TextView>(R.id.txt_bt_area).text = mViewModel.currentRangeText
                updateAdRangeCircle()
            }
        }

        // 利用ポイント
        findViewById<TextView>(R.id.txt_use_point).setOnSingleClickListener {
            // The picked value comes from the dialog's fixed range of 50 to 99999.
            showPointNumPickerDialog(getString(R.string.LBL_USE_POINT), mViewModel.pointConsumeLimit) { value ->
                mViewModel.pointConsumeLimit = value
                findViewById<TextView>(R.id.txt_use_point).text = mViewModel.pointConsumeLimit.toString()
            }
        }

        findViewById<TextView>(R.id.txt_date_start).setOnSingleClickListener {
            showDatePickerDialog(EnTimeType.Start)
        }
        findViewById<TextView>(R.id.txt_time_start).setOnSingleClickListener {
            showTimePickerDialog(EnTimeType.Start)
        }
        findViewById<TextView>(R.id.txt_date_end).setOnSingleClickListener {
            showDatePickerDialog(EnTimeType.End)
        }
        findViewById<TextView>(R.id.txt_time_end).setOnSingleClickListener {
            showTimePickerDialog(EnTimeType.End)
        }

        findViewById<ImageView>(R.id.bt_save_schedule).setOnSingleClickListener {
            // プログレス表示
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            mPresenter.onClickedSaveButton()
        }

        findViewById<ImageView>(R.id.img_w_arrow).setOnSingleClickListener {
            // 設定ウィンドウの開閉アニメーション
            mViewModel.toggleShowSettingWindow()
            // Animated value runs from 1 to 0 while animatedFraction runs from 0 to 1; at fraction
            // 0.25 the value is 0.75.
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = 400
            animator.addUpdateListener {
                // Opening: the arrow turns 0 to 180 degrees and the window slides from 390dp down
                // to 0; at fraction 0.25 that is 45 degrees and 292.5dp. Closing runs the reverse,
                // 180 to 0 degrees and 0 to 390dp.
                if (mViewModel.isShowSettingWindow) {
                    findViewById<ImageView>(R.id.img_w_arrow).rotation = 180 * it.animatedFraction
                    findViewById<RelativeLayout>(R.id.layout_setting_window).translationY = LayoutUtil.convertDpToPx(this, 390) * it.animatedValue as Float
                } else {
                    findViewById<ImageView>(R.id.img_w_arrow).rotation = 180 * it.animatedValue as Float
                    findViewById<RelativeLayout>(R.id.layout_setting_window).translationY = LayoutUtil.convertDpToPx(this, 390) * it.animatedFraction
                }
            }
            animator.start()
        }

        initializeAutocompleteFragment()
        // The presenter starts only once the style and marker image are loaded, because its
        // updateView call needs both.
        initializeMapView {
            mPresenter.initialize()
        }

    }

    /**
     * @fun lifecycle: onResume
     */
    override fun onResume() {
        if (onResumeCalledAlready) {
            return
        }
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
        // Re-read from preferences on every resume, so the redisplay button follows the stored
        // setting.
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility =
            if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) View.VISIBLE
            else View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    /**
     * Pause, stop and destroy forward to MapView before the superclass call, the reverse of the
     * start-side order.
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
     * Resets the scene sequence, then shows the overlay with the first scene.
     */
    private fun showConcierge() {
        mViewModel.initializeConcierge()
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        nextSceneIntro()
    }

    private fun nextSceneIntro() {

        // getConciergeIntroModel gives the next scene, or null once the sequence is finished.
        mViewModel.getConciergeIntroModel()?.let {
            // A scene with no message hides the concierge image and text but still shows its
            // highlights below.
            if (it.isMsgEmpty) {
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.img_concierge).setImageResource(it.poseRid)
                findViewById<TextView>(R.id.txt_message).text = getString(it.msgRid)
            }

            // リセット
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).changeWholeChildrenVisibility(View.INVISIBLE)
            // ハイライト表示
            it.highLightRids?.forEach { v ->
                findViewById<View>(v).visibility = View.VISIBLE
            }

            // Returning here keeps the overlay open; only a null scene reaches the teardown below.
            return
        }

        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
        // Clearing the flag stops the tutorial from opening by itself on later visits.
        PreferenceIO(DiaApplication.instance.applicationContext).isFirstConScheduleIntroduction = false
    }

    private fun initializeMapView(completion: () -> Unit) {
        findViewById<MapView>(R.id.mapView).getMapAsync { mapboxMap ->
            mMapBox = mapboxMap

            // 住所等情報の読み込み
            mapboxMap.setStyle(Style.Builder().fromUri("https://resources.maptiles.example/styles/osm/style.json")) {
                // Vector tiles are added as source "id" once the style has finished loading.
                it.addSource(
                    VectorSource(
                        "id",
                        TileSet(
                            "2.1.0",
                            "https://map.maptiles.example/data/v3/{z}/{x}/{y}.pbf"
                        )
                    )
                )
                // The marker image has to exist before completion triggers updateConcierge, whose
                // symbol layer refers to it by name.
                loadMarkerResource(it)
                completion()
            }
            // These listeners are registered as soon as the map exists, without waiting for the
            // style to load.
            mMapBox?.addOnMapClickListener { return@addOnMapClickListener handleClickIcon(it) }
            // The circle radius is in screen units, so it has to be recomputed whenever zoom or
            // position settles.
            mMapBox?.addOnCameraIdleListener {
                updateAdRangeCircle()
            }
        }
    }

    /**
     * @fun 地図クリックハンドラ
     */
    private fun handleClickIcon(clickLatLng: LatLng): Boolean {
        // Returning true marks the click as consumed, so no other map click listener handles it.
        mPresenter.onClickedMap(clickLatLng)
        return true
    }

    /**
     * @fun マーカーアイコンの読み込み
     */
    private fun loadMarkerResource(style: Style) {
        // The name "marker_concierge" is what the SymbolLayer in updateConcierge uses as
        // iconImage.
        style.addImage(
            "marker_concierge", BitmapFactory.decodeResource(
                this.resources, R.drawable.ic_co_pin
            )
        )
    }

    /**
     * @fun 広告配信範囲の更新
     */
    private fun updateAdRangeCircle() {
        // Draws the delivery range as a circle whose radius is the on-screen distance from the
        // centre to a point moved range in direction 90. Example: the centre projects to (100,
        // 200) and the moved point to (400, 600), so sqrt(300² + 400²) = 500 px; with a scale
        // factor of 2 the radius is 250.
        mMapBox?.style?.let {

            val centerLatLng = LatLng(mViewModel.lat, mViewModel.lon)
            val lngLat = centerLatLng.move(mViewModel.range.toDouble(), 90)

            // 座標を取得
            val startPoint = mMapBox?.projection?.toScreenLocation(centerLatLng) ?: return@let
            val endPoint = mMapBox?.projection?.toScreenLocation(lngLat) ?: return@let
            // 長さを計算
            val distance = (sqrt(
                ((endPoint.x - startPoint.x) * (endPoint.x - startPoint.x)) + ((endPoint.y - startPoint.y) * (endPoint.y - startPoint.y))
            )).toFloat() / LayoutUtil.scaleFactor(this)

            // The source and layer are created on the first call only; later calls reuse them and
            // just update the geometry and radius.
            var source = it.getSourceAs<GeoJsonSource>("ad_range_circle")
            if (source == null) {
                source = GeoJsonSource("ad_range_circle", Feature.fromGeometry(Point.fromLngLat(centerLatLng.latitude, centerLatLng.longitude)))
                it.addSource(source)
                it.addLayer(
                    CircleLayer("layer_ad_range_circle", "ad_range_circle").withProperties(
                                PropertyFactory.circleColor(Color.RED),
                                PropertyFactory.circleOpacity(0.2f),
                                PropertyFactory.circleRadius(distance)))
            }
            // Point.fromLngLat takes longitude first, then latitude.
            source.setGeoJson(Feature.fromGeometry(Point.fromLngLat(centerLatLng.longitude, centerLatLng.latitude)))
            it.getLayer("layer_ad_range_circle")?.apply {
                this.setProperties(PropertyFactory.circleRadius(distance))
            }
        }
    }

    /**
     * Places the concierge marker at the view model's centre, creating its source and symbol layer
     * on first use.
     */
    private fun updateConcierge() {
        mMapBox?.style?.let {

            val centerLatLng = LatLng(mViewModel.lat, mViewModel.lon)

            var source = it.getSourceAs<GeoJsonSource>("src_concierge")
            if (source == null) {
                source = GeoJsonSource("src_concierge", Feature.fromGeometry(Point.fromLngLat(centerLatLng.latitude, centerLatLng.longitude)))
                it.addSource(source)
                // iconAllowOverlap keeps the marker visible even where it collides with other
                // symbols.
                it.addLayer(
                    SymbolLayer("layer_concierge", "src_concierge").withProperties(
                        PropertyFactory.iconImage("marker_concierge"),
                        PropertyFactory.iconSize(1f),
                        PropertyFactory.iconAllowOverlap(true)
                    ))
            }
            // Moves the marker to the current centre on every call.
            source.setGeoJson(Feature.fromGeometry(Point.fromLngLat(centerLatLng.longitude, centerLatLng.latitude)))
        }
    }

    /**
     * Fills both the live fields and their copies inside the tutorial overlay, so highlights show
     * the same values.
     */
    private fun updateScheduleInfo() {
        findViewById<TextView>(R.id.txt_bt_area).text = mViewModel.currentRangeText
        findViewById<TextView>(R.id.txt_date_start).text = mViewModel.startDate
        findViewById<TextView>(R.id.txt_time_start).text = mViewModel.startTime
        findViewById<TextView>(R.id.txt_date_end).text = mViewModel.endDate
        findViewById<TextView>(R.id.txt_time_end).text = mViewModel.endTime
        findViewById<TextView>(R.id.txt_use_point).text = mViewModel.pointConsumeLimit.toString()

        findViewById<TextView>(R.id.tutorial_txt_bt_area).text = mViewModel.currentRangeText
        findViewById<TextView>(R.id.tutorial_txt_date_start).text = mViewModel.startDate
        findViewById<TextView>(R.id.tutorial_txt_time_start).text = mViewModel.startTime
        findViewById<TextView>(R.id.tutorial_txt_date_end).text = mViewModel.endDate
        findViewById<TextView>(R.id.tutorial_txt_time_end).text = mViewModel.endTime
        findViewById<TextView>(R.id.tutorial_txt_use_point).text = mViewModel.pointConsumeLimit.toString()
    }

    /**
     * @fun 配信エリアピッカーの表示
     */
    private fun showAreaPickerDialog(title: String, displayText: Array<String>, currentValue: Int,
                                     onTapedPositiveButton: (Int) -> Unit) {
        // The dialog is built and shown on the main thread.
        GlobalScope.launch(Dispatchers.Main) {

            val layoutInflater = LayoutInflater.from(this@ConScheduleActivity)
            val numberView = layoutInflater.inflate(R.layout.dialog_number_picker, null)

            // 選択範囲を設定
            val startNum = 0
            // Indices 0 to size-1 match displayText one to one, so the picker's value is the array
            // index.
            val endNum = displayText.size - 1

            numberView.findViewById<NumberPicker>(R.id.birth_year).apply {
                this.displayedValues = null
                this.displayedValues = displayText
                this.minValue = startNum
                this.maxValue = endNum
                this.value = currentValue
                this.wrapSelectorWheel = false
            }

            AlertDialog.Builder(this@ConScheduleActivity).apply {
                this.setTitle(title)
                this.setView(numberView)
                // Only OK passes the value on; Cancel leaves the view model unchanged.
                this.setPositiveButton("OK") { _, _ ->
                    val value = numberView.findViewById<NumberPicker>(R.id.birth_year).value
                    onTapedPositiveButton(value)
                }
                this.setNegativeButton("Cancel") { _, _ ->
                }
                this.show()
            }
        }
    }

    /**
     * @fun 利用ポイントピッカーの表示
     */
    private fun showPointNumPickerDialog(title: String, currentValue: Int,
                                         onTapedPositiveButton: (Int) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {

            val layoutInflater = LayoutInflater.from(this@ConScheduleActivity)
            val numberView = layoutInflater.inflate(R.layout.dialog_number_picker, null)

            // 選択範囲を設定
            val startNum = 50
            // Points can be chosen from 50 to 99999.
            val endNum = 99999

            numberView.findViewById<NumberPicker>(R.id.birth_year).apply {
                this.minValue = startNum
                this.maxValue = endNum
                this.value = currentValue
                this.wrapSelectorWheel = false
            }

            AlertDialog.Builder(this@ConScheduleActivity).apply {
                this.setTitle(title)
                this.setView(numberView)
                this.setPositiveButton("OK") { _, _ ->
                    val value = numberView.findViewById<NumberPicker>(R.id.birth_year).value
                    onTapedPositiveButton(value)
                }
                this.setNegativeButton("Cancel") { _, _ ->
                }
                this.show()
            }
        }
    }

    /**
     * @fun IConSchedule override
     */
    override fun updateView() {
        // Redraws the circle, marker and text fields from the view model, then moves the camera to
        // the centre at zoom 10.
        updateAdRangeCircle()
        updateConcierge()
        updateScheduleInfo()

        mMapBox?.let {

            val density = LayoutUtil.scaleFactor(this)
            //カメラのポジションを設定
            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(mViewModel.lat, mViewModel.lon))
                .zoom(10.0)
                .padding(0.0, 0.0, 0.0, density * 370.0)
                .build()

            // The camera move and the hiding of the progress overlay both happen only when a
            // position can be resolved for this map.
            CameraUpdateFactory.newCameraPosition(cameraPosition).getCameraPosition(it)?.let { position ->
                it.cameraPosition = position

                // プログレス非表示
                findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
            }
        }

    }

    /**
     * After a successful save the screen closes.
     */
    override fun completedSaveAdSchedule() {
        onBackPressed()
    }

    /**
     * Hides the progress overlay and shows a one-button alert; when isBack is true, pressing OK
     * also closes the screen.
     */
    override fun onErrorOccurred(title: String, errMsg: String, isBack: Boolean) {
        // プログレス非表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        showOneButtonAlert(
            title, errMsg, getString(R.string.LBL_OK),
            {
                if (isBack) {
                    onBackPressed()
                }
            })
    }

    /**
     * @fun 検索バー
     */
    private fun initializeAutocompleteFragment() {

        // Trims the Places search bar down to its text field, hiding the search and clear buttons
        // and blanking the hint.
        val autocompleteSupportFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?
        autocompleteSupportFragment?.view?.findViewById<ImageButton?>(R.id.places_autocomplete_search_button)
            ?.apply {
                this.visibility = View.GONE
            }

        autocompleteSupportFragment?.view?.findViewById<EditText?>(R.id.places_autocomplete_search_input)
            ?.apply {
                this.hint = ""
                this.setBackgroundColor(Color.TRANSPARENT)
                this.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }

        autocompleteSupportFragment?.view?.findViewById<ImageButton?>(R.id.places_autocomplete_clear_button)
            ?.apply {
                this.visibility = View.GONE
            }

        // LAT_LNG has to be requested, or the selected place carries no latLng and the selection
        // below does nothing.
        autocompleteSupportFragment?.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG))
        autocompleteSupportFragment?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(p0: Place) {
                p0.latLng?.let {
                    // A chosen place is handled exactly like a map tap at its coordinates, so the
                    // presenter has one path for moving the centre.
                    mPresenter.onClickedMap(LatLng(it.latitude, it.longitude))
                }
            }

            override fun onError(p0: Status) {
                // Search errors are only logged; the screen state does not change.
                Logger.info("An error occurred: $p0")
            }
        })
    }

    private fun showDatePickerDialog(t: EnTimeType) {
        // The detail is a triple of year, month and day handed to the dialog as its starting date.
        val date = when (t) {
            EnTimeType.Start -> mViewModel.getStartDateDetail()
            EnTimeType.End -> mViewModel.endDateDetail
        }
        DateDialogFragment(this@ConScheduleActivity, t.raw, date.first, date.second, date.third,
            this@ConScheduleActivity).show(this.supportFragmentManager, "datePicker")
    }

    /**
     * DatePicker reports the month zero-based (January is 0), and it is passed on unchanged to the
     * view model.
     */
    override fun onDateSet(identifier: String, view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        when (EnTimeType.fromRaw(identifier)) {
            EnTimeType.Start -> {
                mViewModel.updateStartDate(year, month, dayOfMonth)
                findViewById<TextView>(R.id.txt_date_start).text = mViewModel.startDate
            }
            EnTimeType.End -> {
                mViewModel.updateEndDate(year, month, dayOfMonth)
                findViewById<TextView>(R.id.txt_date_end).text = mViewModel.endDate
            }
            else -> {}
        }
    }

    private fun showTimePickerDialog(t: EnTimeType) {
        // The detail is a pair of hour and minute used as the dialog's starting time.
        val time = when (t) {
            EnTimeType.Start -> mViewModel.getStartTimeDetail()
            EnTimeType.End -> mViewModel.endTimeDetail
        }
        TimeDialogFragment(this@ConScheduleActivity, t.raw, time.first, time.second, this@ConScheduleActivity)
            .show(this.supportFragmentManager, "timePicker")
    }

    /**
     * Only the matching label is refreshed; the tutorial copies are updated by updateScheduleInfo
     * on the next updateView.
     */
    override fun onTimeSet(identifier: String, view: TimePicker?, hourOfDay: Int, minute: Int) {
        when (EnTimeType.fromRaw(identifier)) {
            EnTimeType.Start -> {
                mViewModel.updateStartTime(hourOfDay, minute)
                findViewById<TextView>(R.id.txt_time_start).text = mViewModel.startTime
            }
            EnTimeType.End -> {
                mViewModel.updateEndTime(hourOfDay, minute)
                findViewById<TextView>(R.id.txt_time_end).text = mViewModel.endTime
            }
            else -> {}
        }
    }
}
