/*
 * Screen for setting up an ad delivery schedule: a map shows the chosen point with a marker and a
 * translucent red circle for the delivery radius, while pickers set the radius, the point budget
 * and the start and end date and time. Picker callbacks write straight into AdScheduleViewModel,
 * and map taps, place search and save go through AdSchedulePresenter, which reports back through
 * the IAdSchedule methods updateView, completedSaveAdSchedule and onErrorOccurred. The map style
 * must finish loading before mPresenter.initialize runs, so the marker image is registered and
 * mMapBox is set before the first updateView draws on the map. A guide overlay, shown while the
 * first-visit preference flag is still true or when the redisplay button is tapped, steps through
 * models handed out by the view model until none remain.
 */
package jp.co.pelrira.diamond.ui.ad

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
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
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

import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements IAdSchedule for presenter callbacks, and the date and time dialog interfaces so both
 * dialog fragments report picks back here along with the identifier string they were opened with.
 */
class AdScheduleActivity : BaseActivity(),
                           IAdSchedule,
                           IDateDialogFragment,
                           ITimeDialogFragment {

    /**
     * Holds all schedule state (position, radius index, point limit, dates, times, guide
     * progress); this same instance is passed to the presenter below, so the screen and the
     * presenter read and write one shared object.
     */
    private val mViewModel = AdScheduleViewModel()
    // Mapbox
    var mMapBox: MapboxMap? = null

    companion object {
        /**
         * Both keys are read from the bundle stored under "extra_data_key" in the launching
         * intent.
         */
        const val PARAM_KEY_ARTICLE_UUID = "key_article_uuid"
        const val PARAM_KEY_SCHEDULE_UUID = "key_schedule_uuid"
    }

    /**
     * Declared after mViewModel because property initializers run in declaration order; declared
     * earlier, it would receive a null view model.
     */
    private val mPresenter = AdSchedulePresenter(this, mViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox must be initialized before setContentView inflates the layout, because the layout
        // contains a MapView.
        Mapbox.getInstance(this.applicationContext, "")

        setContentView(R.layout.activity_ad_schedule)

        // animation earth
        val imgEarth: ImageView = findViewById(R.id.earth_line)
        startRotation(imgEarth)

        // Map view
        val mapView = findViewById<MapView>(R.id.mapView)
        // MapView needs the activity lifecycle forwarded to it; onStart, onStop and onDestroy
        // below do the same.
        mapView.onCreate(savedInstanceState)

        // Either UUID is null when the extra bundle or the key is missing, and both are passed on
        // as they are.
        val articleUUID =
            intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_ARTICLE_UUID)
        val scheduleUUID =
            intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_SCHEDULE_UUID)
        mViewModel.updateExtraParam(articleUUID, scheduleUUID)

        // 初回のみコンシェルジュ発動
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdScheduleIntroduction == true) {
            showConcierge()
        }

        // コンシェルジュ再表示ボタン
        val buttonRedisplayConcierge : ImageButton = findViewById(R.id.btn_redisplay_concierge)
        // Restarts the guide from its first scene.
        buttonRedisplayConcierge.setOnSingleClickListener { showConcierge() }

        // コンシェルジュタップ
        val scene : RelativeLayout = findViewById(R.id.layout_scene)
        // Each tap on the guide overlay advances one scene; the tap after the last scene hides the
        // overlay.
        scene.setOnClickListener { nextSceneIntro() }

        with (findViewById<ImageButton>(R.id.btn_back)) {
            this.setOnSingleClickListener { onBackPressed() }
        }

        with (findViewById<TextView>(R.id.txt_bt_area)) {
            this.setOnSingleClickListener {
                // The picker lists the view model's range texts and starts at the stored index; on
                // OK the new index is stored, the label is refreshed and the circle is redrawn at
                // the new radius.
                showAreaPickerDialog(getString(R.string.LBL_AREA), mViewModel.getRangeDisplayText(), mViewModel.getRangeSelectedIndex()) { value ->
                    run {
                        mViewModel.setRangeSelectedIndex(value)
                        val txtBtArea = this@AdScheduleActivity.findViewById<TextView>(R.id.txt_bt_area)
                        txtBtArea.setText(mViewModel.getCurrentRangeText())
                        updateAdRangeCircle()
                    }
                }
            }
        }

        // 使用ポイント選択
        with (findViewById<TextView>(R.id.txt_use_point)) {
            this.setOnSingleClickListener {
                // The picker limits the value to 50..99999 (set in showPointNumPickerDialog); on
                // OK the view model keeps it and the label shows it.
                showPointNumPickerDialog(getString(R.string.LBL_USE_POINT), mViewModel.getPointConsumeLimit()) { value ->
                    run {
                        mViewModel.setPointConsumeLimit(value)
                        val txtUsePointView = this@AdScheduleActivity.findViewById<TextView>(R.id.txt_use_point)
                        txtUsePointView.setText(mViewModel.getPointConsumeLimit().toString())
                    }
                }
            }
        }


        // Each date and time field opens its picker tagged with an EnTimeType, so a single
        // onDateSet or onTimeSet can tell start from end.
        with (findViewById<TextView>(R.id.txt_date_start)) {
            this.setOnSingleClickListener {
                showDatePickerDialog(EnTimeType.Start)
            }
        }
        with (findViewById<TextView>(R.id.txt_time_start)) {
            this.setOnSingleClickListener {
                showTimePickerDialog(EnTimeType.Start)
            }
        }
        with (findViewById<TextView>(R.id.txt_date_end)) {
            this.setOnSingleClickListener {
                showDatePickerDialog(EnTimeType.End)
            }
        }
        with (findViewById<TextView>(R.id.txt_time_end)) {
            this.setOnSingleClickListener {
                showTimePickerDialog(EnTimeType.End)
            }
        }


        // 配信予約保存
        with (findViewById<ImageView>(R.id.bt_save_schedule)) {
            this.setOnSingleClickListener {
                val progressLayout = this@AdScheduleActivity.findViewById<RelativeLayout>(R.id.layout_progress)
                // The progress overlay stays up until onErrorOccurred hides it or
                // completedSaveAdSchedule closes the screen.
                progressLayout.visibility = View.VISIBLE    //プログレス画面出現
                mPresenter.onClickedSaveButton()
            }
        }

        // 配信エリア設定内矢印タップ
        with (findViewById<ImageView>(R.id.img_w_arrow)) {
            this.setOnSingleClickListener {
                // The state is toggled before the animation starts, so the listener reads the new
                // state.
                mViewModel.toggleShowSettingWindow()
                // animatedValue runs 1 to 0 while animatedFraction runs 0 to 1. When the window
                // opens, the arrow turns 0 to 180 degrees and translationY falls from 390dp to 0,
                // sliding the window up into place; when it closes, the arrow turns 180 to 0 and
                // the window slides down by 390dp.
                val animation = ValueAnimator.ofFloat(1F, 0F)
                animation.duration = 400
                animation.addUpdateListener { valueAnimator ->
                    if (mViewModel.isShowSettingWindow) {
                        (this@AdScheduleActivity.findViewById<ImageView>(R.id.img_w_arrow)).rotation = 180 * valueAnimator.animatedFraction
                        val setting_windowView = this@AdScheduleActivity.findViewById<RelativeLayout>(R.id.layout_setting_window)
                        setting_windowView.translationY = LayoutUtil.convertDpToPx(this@AdScheduleActivity, 390) * (valueAnimator.animatedValue as Float)
                    } else {
                        (this@AdScheduleActivity.findViewById<ImageView>(R.id.img_w_arrow)).rotation = 180 * (valueAnimator.animatedValue as Float)
                        val setting_windowView = this@AdScheduleActivity.findViewById<RelativeLayout>(R.id.layout_setting_window)
                        setting_windowView.translationY = LayoutUtil.convertDpToPx(this@AdScheduleActivity, 390) * valueAnimator.animatedFraction
                    }
                }
                animation.start()
            }
        }

        // 場所検索フィールド
        this.initializeAutocompleteFragment()

        // 地図の準備完了後にプレゼンターを初期化
        this.initializeMapView({
            // Runs only after the style is loaded, so the presenter's first updateView finds
            // mMapBox and the marker image ready.
            mPresenter.initialize()
        })
    }

    override fun onResume() {
        if(this.onResumeCalledAlready) return
        super.onResume()

        val buttonRedisplayConcierge: ImageButton = findViewById(R.id.btn_redisplay_concierge)
        // Read on every resume, so a preference change made elsewhere shows when the user returns.
        buttonRedisplayConcierge.visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge)
            View.VISIBLE
        else View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onStop() {
        // The map is stopped before super.onStop while the activity is still in a valid state.
        findViewById<MapView>(R.id.mapView).onStop()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }

    private fun showConcierge() {
        // Resets the guide sequence so nextSceneIntro shows the first scene.
        mViewModel.initializeConcierge()

        val sceneView = findViewById<RelativeLayout>(R.id.layout_scene)
        sceneView.visibility = View.VISIBLE

        val tutorialFrameView = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
        tutorialFrameView.visibility = View.VISIBLE

        nextSceneIntro()
    }

    // 次のシーン再生
    private fun nextSceneIntro() {
        // getConciergeIntroModel gives the next scene or null; null ends the guide. A scene with
        // an empty message hides the character and text but still applies its highlights.
        mViewModel.getConciergeIntroModel()?.let {
            if (it.isMsgEmpty()) {
                val scene : RelativeLayout = findViewById(R.id.layout_scene)
                scene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                val scene : RelativeLayout = findViewById(R.id.layout_scene)
                scene.changeWholeChildrenVisibility(View.VISIBLE)

                val image : ImageView = findViewById(R.id.img_concierge)
                image.setImageResource(it.poseRid)

                val message : TextView = findViewById(R.id.txt_message)
                message.text = this.getString(it.msgRid)
            }

            // ハイライト部分（背景薄黒でタッチ出来ない部分）管理
            val tutorialFrameView: RelativeLayout = findViewById(R.id.tutorial_parent_frame)
            // Every highlight child is hidden first, then only the views listed by this scene are
            // shown; a null list leaves all of them hidden.
            tutorialFrameView.changeWholeChildrenVisibility(View.INVISIBLE)
            it.highLightRids?.forEach { id ->
                val view: View = findViewById(id)
                view.visibility = View.VISIBLE
            }
        } ?: run {
            // モデルないの場合 コンシェルジュビューが消えた
            val sceneView = findViewById<RelativeLayout>(R.id.layout_scene)
            sceneView.visibility = View.INVISIBLE

            val tutorialFrameView = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            tutorialFrameView.visibility = View.INVISIBLE

            // Cleared only when the guide runs to its end, so a guide left unfinished on the first
            // visit shows again next time.
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstAdScheduleIntroduction = false
        }

    }

    // MapBox 初期化
    private fun initializeMapView(completion: () -> Unit) {
        val mapView = findViewById<MapView>(R.id.mapView)
        mapView.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(mapbox: MapboxMap) {
                // Until this callback runs, mMapBox is null and the map parts of
                // updateAdRangeCircle, updateSandwichman and updateView do nothing.
                mMapBox = mapbox

                // テーマ指定
                mapbox.setStyle(
                    Style.Builder().fromUri("https://resources.tilehost.example/styles/osm/style.json"),
                    object : Style.OnStyleLoaded {
                        override fun onStyleLoaded(it: Style) {
                            // ベクタータイルの取得元を追加
                            it.addSource(
                                VectorSource(
                                    "id", TileSet("2.1.0", "https://map.tilehost.example/data/v3/{z}/{x}/{y}.pbf")
                                )
                            )
                            // The marker image is registered before completion, so the SymbolLayer
                            // that updateSandwichman creates later can find "marker_sandwichman".
                            loadMarkerResource(it)
                            completion.invoke()
                        }
                    }
                )

                mMapBox?.addOnMapClickListener(object : MapboxMap.OnMapClickListener {
                    override fun onMapClick(it: LatLng): Boolean {
                        // Map taps go to the presenter as a new position; handleClickIcon always
                        // returns true, consuming the click.
                        return handleClickIcon(it)
                    }
                })

                mMapBox?.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
                    override fun onCameraIdle() {
                        // The circle radius is stored in screen pixels, so it is recomputed
                        // whenever zoom or position settle after a camera move.
                        updateAdRangeCircle()
                    }
                })
            }
        })
    }

    fun handleClickIcon(
        clickLatLng: LatLng
    ): Boolean {
        mPresenter.onClickedMap(clickLatLng)
        return true
    }

    // マーカー画像の登録
    fun loadMarkerResource(style: Style) {
        style.addImage(
            "marker_sandwichman",
            BitmapFactory.decodeResource(this.resources, R.drawable.bt_sa_pin_def)
        )
    }

    /**
     * Converts the ground radius into a screen radius: a point the range away from the centre
     * (heading 90) is projected with the centre, and their pixel distance is divided by the scale
     * factor. Example: centre at (500, 800) px and edge at (800, 800) px give 300 px; with a scale
     * factor of 3 the circle radius is 100.
     */
    fun updateAdRangeCircle() {
        // Returns until the map and its style are loaded.
        val style = mMapBox?.getStyle() ?: return

        val center = LatLng(mViewModel.lat, mViewModel.lon)
        val edge = center.move(mViewModel.getRange().toDouble(), 90)

        // Either projection may be null while the map is not ready, in which case nothing is
        // drawn.
        val pxCenter = mMapBox?.projection?.toScreenLocation(center) ?: return
        val pxEdge = mMapBox?.projection?.toScreenLocation(edge) ?: return

        val radiusPx = sqrt(((pxEdge!!.x - pxCenter!!.x) * (pxEdge!!.x - pxCenter!!.x) + (pxEdge!!.y - pxCenter!!.y) * (pxEdge!!.y - pxCenter!!.y)).toDouble()).toFloat() / LayoutUtil.scaleFactor(this)

        var source = style.getSourceAs<GeoJsonSource>("ad_range_circle")
        // The source and layer are created once per style and found by id afterwards; later calls
        // only move the point and resize the circle.
        if (source == null) {
            source = GeoJsonSource(
                "ad_range_circle",
                Feature.fromGeometry(Point.fromLngLat(center.latitude, center.longitude))
            )
            style.addSource(source)
            style.addLayer(
                CircleLayer("layer_ad_range_circle", "ad_range_circle")
                    .withProperties(
                        PropertyFactory.circleColor(Color.RED),
                        PropertyFactory.circleOpacity(0.2F),
                        PropertyFactory.circleRadius(radiusPx)
                    )
            )
        }
        // GeoJSON points take longitude first, then latitude.
        source.setGeoJson(
            Feature.fromGeometry(Point.fromLngLat(center.longitude, center.latitude))
        )
        val layer = style.getLayer("layer_ad_range_circle")
        // The radius is reapplied on every call because it changes with zoom even when the centre
        // does not move.
        layer?.setProperties(
            PropertyFactory.circleRadius(radiusPx)
        )
    }

    /**
     * Places the marker at the view model's position, creating its source and symbol layer on the
     * first call and only moving the point after that.
     */
    private fun updateSandwichman() {
        val style = mMapBox?.style ?: return

        val latLng = LatLng(mViewModel.lat, mViewModel.lon)

        var source = style.getSourceAs<GeoJsonSource>("src_sandwichman")
        if (source == null) {
            source = GeoJsonSource("src_sandwichman", Feature.fromGeometry(Point.fromLngLat(latLng.latitude, latLng.longitude)))
            style.addSource(source)
            // iconAllowOverlap(true) keeps the marker drawn even when it collides with other
            // symbols on the map.
            style.addLayer(
                SymbolLayer("layer_sandwichman", "src_sandwichman")
                    .withProperties(
                        PropertyFactory.iconImage("marker_sandwichman"),
                        PropertyFactory.iconSize(1f),
                        PropertyFactory.iconAllowOverlap(true)
                    )
            )
        }
        // The point is built with longitude first, then latitude.
        source.setGeoJson(
            Feature.fromGeometry(Point.fromLngLat(latLng.longitude, latLng.latitude))
        )
    }

    /**
     * Writes the six values to the main labels and to their copies in the guide overlay; the
     * picker callbacks update only the main labels, so the copies change only here.
     */
    private fun updateScheduleInfo() {
        this.findViewById<TextView>(R.id.txt_bt_area).text = mViewModel.getCurrentRangeText()
        this.findViewById<TextView>(R.id.txt_date_start).text = mViewModel.getStartDate()
        this.findViewById<TextView>(R.id.txt_time_start).text = mViewModel.getStartTime()
        this.findViewById<TextView>(R.id.txt_date_end).text = mViewModel.getEndDate()
        this.findViewById<TextView>(R.id.txt_time_end).text = mViewModel.getEndTime()
        this.findViewById<TextView>(R.id.txt_use_point).text = mViewModel.getPointConsumeLimit().toString()

        // チュートリアル表示用のビューにも同じ内容を反映
        this.findViewById<TextView>(R.id.tutorial_txt_bt_area).text = mViewModel.getCurrentRangeText()
        this.findViewById<TextView>(R.id.tutorial_txt_date_start).text = mViewModel.getStartDate()
        this.findViewById<TextView>(R.id.tutorial_txt_time_start).text = mViewModel.getStartTime()
        this.findViewById<TextView>(R.id.tutorial_txt_date_end).text = mViewModel.getEndDate()
        this.findViewById<TextView>(R.id.tutorial_txt_time_end).text = mViewModel.getEndTime()
        this.findViewById<TextView>(R.id.tutorial_txt_use_point).text = mViewModel.getPointConsumeLimit().toString()
    }

    // 配信半径（配信可能エリア）選択
    fun showAreaPickerDialog(title: String, displayText : Array<String>, currentValue : Int, onTapedPositiveButton : (Int) -> Unit) {
        // The dialog is built and shown on the main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val inflater = LayoutInflater.from(this@AdScheduleActivity)

            val dialogView = inflater.inflate(R.layout.dialog_number_picker, null)

            // The picker indices 0..size-1 map one to one onto displayText, and currentValue must
            // be one of those indices; an empty array would give maxValue -1, which NumberPicker
            // rejects.
            dialogView.findViewById<NumberPicker>(R.id.birth_year).displayedValues = null
            dialogView.findViewById<NumberPicker>(R.id.birth_year).displayedValues = displayText
            dialogView.findViewById<NumberPicker>(R.id.birth_year).minValue = 0
            dialogView.findViewById<NumberPicker>(R.id.birth_year).maxValue = displayText.size - 1
            dialogView.findViewById<NumberPicker>(R.id.birth_year).value = currentValue
            // Without wrapping, scrolling stops at the first and last entries.
            dialogView.findViewById<NumberPicker>(R.id.birth_year).wrapSelectorWheel = false

            val builder = AlertDialog.Builder(this@AdScheduleActivity)

            builder.setTitle(title)
            builder.setView(dialogView)
            // Only OK reports the picked value; Cancel does nothing, so the view model keeps its
            // earlier value.
            builder.setPositiveButton("OK") { _, _ ->
                onTapedPositiveButton(dialogView.findViewById<NumberPicker>(R.id.birth_year).value)
            }
            builder.setNegativeButton("Cancel") { _, _ -> }

            builder.show()
        }
    }

    // ポイントNumberPicker選択
    fun showPointNumPickerDialog(title: String, currentValue : Int, onTapedPositiveButton : (Int) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val inflater = LayoutInflater.from(this@AdScheduleActivity)

            val dialogView = inflater.inflate(R.layout.dialog_number_picker, null)

            // The point limit ranges from 50 to 99999.
            dialogView.findViewById<NumberPicker>(R.id.birth_year).minValue = 50
            dialogView.findViewById<NumberPicker>(R.id.birth_year).maxValue = 99999
            dialogView.findViewById<NumberPicker>(R.id.birth_year).value = currentValue
            dialogView.findViewById<NumberPicker>(R.id.birth_year).wrapSelectorWheel = false

            val builder = AlertDialog.Builder(this@AdScheduleActivity)

            builder.setTitle(title)
            builder.setView(dialogView)
            builder.setPositiveButton("OK") { _, _ ->
                onTapedPositiveButton(dialogView.findViewById<NumberPicker>(R.id.birth_year).value)
            }
            builder.setNegativeButton("Cancel") { _, _ -> }

            builder.show()
        }
    }

    /**
     * Presenter callback after schedule data changes: redraws the circle and marker, refreshes all
     * labels, then recentres the camera on the position at zoom 10.
     */
    override fun updateView() {
        this.updateAdRangeCircle()
        this.updateSandwichman()
        this.updateScheduleInfo()

        mMapBox?.let {
            // The bottom padding of 370 times the scale factor moves the visible centre up, above
            // the settings window at the bottom of the screen.
            val pos = CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(
                    LatLng(mViewModel.lat, mViewModel.lon)
                )
                    .zoom(10.0)
                    .padding(0.0, 0.0, 0.0, LayoutUtil.scaleFactor(this) * 370.0)
                    .build()
            ).getCameraPosition(it)
            // The progress overlay is hidden only after the camera moves; if mMapBox is null or no
            // position results, it stays visible.
            if (pos != null) {
                it.cameraPosition = pos

                // プログレス画面を消す
                val progressLayout : RelativeLayout = findViewById(R.id.layout_progress)
                progressLayout.visibility = View.INVISIBLE
            }
        }
    }

    override fun completedSaveAdSchedule() {
        // A successful save closes the screen.
        this.onBackPressed()
    }

    override fun onErrorOccurred(title: String, errMsg: String, isBack : Boolean) {
        //エラーアラート表示となるのでプログレス画を破棄する
        val progressLayout : RelativeLayout = findViewById(R.id.layout_progress)
        // Hidden first, because the alert replaces the progress overlay as the user's next step.
        progressLayout.visibility = View.INVISIBLE    //プログレス画面削除

        val okStr = getString(R.string.LBL_OK)
        super.showOneButtonAlert(
            title,
            errMsg,
            okStr,
            {
                // With isBack set, tapping OK also closes the screen.
                if (isBack) {
                    // アラートが1回でも表示されたら このviewを閉じる
                    this.onBackPressed()
                }
            }
        )
    }

    /**
     * Restyles the place search field, hiding its search and clear buttons and removing the hint
     * and background, then requests only ID, NAME and LAT_LNG. A picked place's coordinates take
     * the same presenter path as a map tap; a place without coordinates is ignored, and errors are
     * only logged.
     */
    private fun initializeAutocompleteFragment() {
        // The nullable cast means that when the fragment is not found, the search field setup is
        // skipped.
        val autocompleteFragment = this.supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?
        autocompleteFragment?.let {
            // ボタン非表示
            it.view?.findViewById<ImageButton>(R.id.places_autocomplete_search_button)?.let { button ->
                button.visibility = View.GONE
            }

            // 入力エリア
            it.view?.findViewById<EditText>(R.id.places_autocomplete_search_input)?.let { editText ->
                editText.hint = ""
                editText.setBackgroundColor(Color.TRANSPARENT)
                editText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }

            // クリアボタン
            it.view?.findViewById<ImageButton>(R.id.places_autocomplete_clear_button)?.let { button ->
                button.visibility = View.GONE
            }

            // 要求するfield
            it.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG))
            // リスナー
            it.setOnPlaceSelectedListener(object : PlaceSelectionListener {
                override fun onPlaceSelected(place: Place) {
                    place.latLng?.let { latLng ->
                        mPresenter.onClickedMap(LatLng(latLng.latitude, latLng.longitude))
                    }
                }

                override fun onError(status: Status) {
                    Logger.info("An error occurred: $status")
                }
            })
        }
    }

    /**
     * The raw string is passed to the date and time dialogs as their identifier and turned back
     * into an entry by fromRaw; an unknown string gives null, and the callbacks then do nothing.
     */
    enum class EnTimeType(val raw: String) {
        Start("start_time"),
        End("end_time");
        companion object {
            fun fromRaw(value: String): EnTimeType? {
                return EnTimeType.values().find { it.raw == value }
            }
        }
    }

    // 日付選択ダイアログ表示
    private fun showDatePickerDialog(type : EnTimeType) {
        // The Triple supplies year, month and day in that order to DateDialogFragment.
        val date = when(type) {
            EnTimeType.Start -> mViewModel.getStartDateDetail()
            EnTimeType.End -> mViewModel.getEndDateDetail()
        }

        // Initialize a new date picker dialog fragment
        val dpd = DateDialogFragment(this, type.raw, date.first, date.second, date.third, this)

        // Show the date picker dialog fragment
        dpd.show(this.supportFragmentManager, "datePicker")
    }

    // 日付変更時
    override fun onDateSet(identifier: String, view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The identifier is the raw string set in showDatePickerDialog; only the matching date is
        // updated and only its main label refreshed.
        EnTimeType.fromRaw(identifier)?.let {
            when(it) {
                EnTimeType.Start -> {
                    mViewModel.updateStartDate(year, month, dayOfMonth)
                    val startDateView = this.findViewById<TextView>(R.id.txt_date_start)
                    startDateView.setText(mViewModel.getStartDate())
                }
                EnTimeType.End -> {
                    mViewModel.updateEndDate(year, month, dayOfMonth)
                    val endDateView = this.findViewById<TextView>(R.id.txt_date_end)
                    endDateView.setText(mViewModel.getEndDate())

                }
            }
        }
    }

    // 時間選択ダイアログ表示
    private fun showTimePickerDialog(type : EnTimeType) {
        // The Pair supplies hour, then minute, to TimeDialogFragment.
        val time = when(type) {
            EnTimeType.Start -> mViewModel.getStartTimeDetail()
            EnTimeType.End -> mViewModel.getEndTimeDetail()
        }

        val picker = TimeDialogFragment(this, type.raw, time.first, time.second, this)
        picker.show(this.supportFragmentManager, "timePicker")
    }

    // 時間変更時
    override fun onTimeSet(identifier: String, view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Same routing as onDateSet, for the start or end time; the picker view may be null and is
        // not used.
        EnTimeType.fromRaw(identifier)?.let {
            when(it) {
                EnTimeType.Start -> {
                    mViewModel.updateStartTime(hourOfDay, minute)
                    val startTimeView = this.findViewById<TextView>(R.id.txt_time_start)
                    startTimeView.setText(mViewModel.getStartTime())
                }
                EnTimeType.End -> {
                    mViewModel.updateEndTime(hourOfDay, minute)
                    val endTimeView = this.findViewById<TextView>(R.id.txt_time_end)
                    endTimeView.setText(mViewModel.getEndTime())
                }
            }
        }
    }

}
