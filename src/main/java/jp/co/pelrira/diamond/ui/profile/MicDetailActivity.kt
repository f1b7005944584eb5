/*
 * Shows a mic's details on one screen. Its UUID comes from the launching intent, its text and
 * images come from MicDetailViewModel, and it is drawn on a Mapbox map as three stacked symbols
 * plus a route line. onCreate wires the buttons and requests the map; once the style has loaded,
 * the managers and icon images are set up and only then is the presenter initialized with the
 * UUID. The presenter later calls back updateMic and updateRoute through IMicDetail. A camera-idle
 * listener switches between route lists at zoom 10, sharing mIsDetailRoute, mLine and
 * mSymbolStartPoint with those callbacks, while a step-by-step concierge overlay runs on first
 * visit or on request.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.Line
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * ミック詳細画面
 * @constructor ミック詳細画面を生成する
 */
@Suppress("MemberVisibilityCanBePrivate")
class MicDetailActivity : BaseActivity(), IMicDetail {

    /**
     * マップ表示準拠のマーカパラメータ
     */
    enum class EnMarkerOrder(val raw: Float) {
        /**
         * These values are passed to withSymbolSortKey, and because overlap is allowed in
         * initializeManagerOnMap, a higher key draws over a lower one. So the mic icon (30) covers
         * Bk2 (20), which covers Bk1 (10), with the start point (5) lowest.
         */
        START_ROUTE(5.0f),
        MIC_BK1(10.0f),
        MIC_BK2(20.0f),
        MIC(30.0f)
    }

    /**
     * Symbols name their icon by these tags, so each tag must match a name registered with
     * style.addImage for the icon to appear.
     */
    companion object {

        /**
         * ルート開始点マーカーのタグ
         */
        const val TAG_MARKER_START_ROUTE = "marker_start_route"

        /**
         * ミックマーカーのタグ
         */
        const val TAG_MARKER_MIC_ICON = "marker_mic_icon"

        /**
         * ミック背景LV01マーカーのタグ
         */
        const val TAG_MARKER_BK1_MIC_ICON = "marker_bk1_mic_icon"

        /**
         * ミック背景LV02マーカーのタグ
         */
        const val TAG_MARKER_BK2_MIC_ICON = "marker_bk2_mic_icon"

        /**
         * 詳細ルートに切り替えるズームレベル
         */
        const val SWITCH_ROUTE_DETAIL_VALUE = 10.0

        /**
         * パラメータ キー：ミックUUID
         */
        const val PARAM_KEY_MIC_UUID = "key_mic_uuid"
    }

    /**
     * 詳細ルート表示フラグ(true:表示)
     */
    var mIsDetailRoute: Boolean = false

    /**
     * MapBoxインスタンス
     */
    var mMapBox: MapboxMap? = null

    /**
     * マーカーの重なり・重なるマーカーのZIndex値を操作するためのマネージャ
     */
    private var mSymbolManager: SymbolManager? = null

    /**
     * ルート表示レイヤーの重なり・重なるマーカーのZIndex値を操作するためのマネージャ
     */
    private var mLineManager: LineManager? = null

    /**
     * ルート開始点マーカーのインスタンス
     */
    private var mSymbolStartPoint: Symbol? = null

    /**
     * ミックマーカーのインスタンス
     */
    private var mSymbolMic: Symbol? = null

    /**
     * ミック背景Lv01マーカーのインスタンス
     */
    private var mSymbolBk1Mic: Symbol? = null

    /**
     * ミック背景Lv02マーカーのインスタンス
     */
    private var mSymbolBk2Mic: Symbol? = null

    /**
     * Routeのライン描画用インスタンス
     */
    private var mLine: Line? = null

    /**
     * ミック詳細のデータ保持を行うViewModel
     */
    private val mViewModel = MicDetailViewModel()

    /**
     * ミック詳細画面のPresenter
     */
    private val mPresenter = MicDetailPresenter(this, mViewModel)

    /**
     * 対象ミックのUUID
     */
    private var mTargetMicUuid = ""

    // Views of activity_mic_detail (these were kotlinx.android.synthetic properties)
    private val mapView: MapView get() = findViewById(R.id.mapView)
    /**
     * Each property runs findViewById on every access, so it can only be read after setContentView
     * in onCreate.
     */
    private val btn_follow: ImageButton get() = findViewById(R.id.btn_follow)
    private val btn_redisplay_concierge: ImageButton get() = findViewById(R.id.btn_redisplay_concierge)
    private val btn_back: ImageButton get() = findViewById(R.id.btn_back)
    private val layout_scene: RelativeLayout get() = findViewById(R.id.layout_scene)
    private val tutorial_parent_frame: RelativeLayout get() = findViewById(R.id.tutorial_parent_frame)
    private val img_concierge: ImageView get() = findViewById(R.id.img_concierge)
    private val txt_message: TextView get() = findViewById(R.id.txt_message)
    private val tutorial_frame_detail_info_middle: RelativeLayout get() = findViewById(R.id.tutorial_frame_detail_info_middle)
    private val tutorial_frame_detail_info: RelativeLayout get() = findViewById(R.id.tutorial_frame_detail_info)
    private val tutorial_contents_frame: RelativeLayout get() = findViewById(R.id.tutorial_contents_frame)
    private val mic_name: TextView get() = findViewById(R.id.mic_name)
    private val txt_kuni: TextView get() = findViewById(R.id.txt_kuni)
    private val txt_idou: TextView get() = findViewById(R.id.txt_idou)
    private val txt_hakobare: TextView get() = findViewById(R.id.txt_hakobare)
    private val img_mic: ImageView get() = findViewById(R.id.img_mic)
    private val tutorial_mic_name: TextView get() = findViewById(R.id.tutorial_mic_name)
    private val tutorial_txt_kuni: TextView get() = findViewById(R.id.tutorial_txt_kuni)
    private val tutorial_txt_idou: TextView get() = findViewById(R.id.tutorial_txt_idou)
    private val tutorial_txt_hakobare: TextView get() = findViewById(R.id.tutorial_txt_hakobare)
    private val tutorial_img_mic: ImageView get() = findViewById(R.id.tutorial_img_mic)

    /**
     * @suppress
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Mapbox.getInstance(applicationContext, "")
        setContentView(R.layout.activity_mic_detail)

        val earth: ImageView = findViewById(R.id.earth_line)
        startRotation(earth)
        // MapView.onCreate is called before the UUID check, so even when the screen leaves at
        // once, the later onStart/onStop/onDestroy calls on mapView still follow a created map.
        mapView.onCreate(savedInstanceState)

        // The UUID is read from the bundle under "extra_data_key". When it is absent,
        // onBackPressed runs and the return skips all listener and map setup.
        mTargetMicUuid = if (intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_MIC_UUID) != null) {
            intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_MIC_UUID)!!
        } else {
            // ミックUUIDが存在しない場合は、エラーとみなし、即時前画面へ遷移
            onBackPressed()
            return
        }

        // ミックUUID一覧の先頭と一致する場合は、フォローボタンを非表示にする
        if (mTargetMicUuid.compareTo(MicDataManager.instance.lstMicUuid?.firstOrNull() ?: "") == 0) {
            btn_follow.visibility = View.INVISIBLE
        }

        // Only an explicit true starts the overlay here; nextSceneIntro sets the flag to false
        // after the last scene.
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstMicDetailIntroduction == true) {
            // 1回目はコンシェルジュの説明を表示
            showConcierge()
        }
        btn_redisplay_concierge.setOnSingleClickListener {
            // 「もう１回見る」ボタン
            showConcierge()
        }
        btn_back.setOnSingleClickListener {
            // 「戻る」ボタン
            onBackPressed()
        }
        btn_follow.setOnSingleClickListener {
            // フォローOnOff切り替え
            mPresenter.followMic()
        }
        // Each tap on the scene layer advances the concierge by one scene.
        layout_scene.setOnClickListener {
            nextSceneIntro()
        }
        // Presenter initialization is deferred until the style, managers and icon images exist, so
        // the callbacks it triggers can create symbols and lines.
        initializeMapView {
            mPresenter.initialize(mTargetMicUuid)
        }
    }

    /**
     * @suppress
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    /**
     * @suppress
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // This is re-read on every resume, so a change to the preference made elsewhere shows up
        // when the user returns here.
        btn_redisplay_concierge.visibility =
            if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    /**
     * @suppress
     */
    override fun onStop() {
        super.onStop()
        mapView.onStop()
        // サーバーからのルート詳細取得処理をキャンセルする
        mPresenter.cancelGetRouteDetail()
    }

    /**
     * @suppress
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * @suppress
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * @suppress
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * @suppress
     */
    override fun onDestroy() {
        // The annotation managers are destroyed while the map they draw on still exists, before
        // mapView.onDestroy.
        mSymbolManager?.onDestroy()
        mLineManager?.onDestroy()
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * マップ再生成
     */
    private fun initializeMapView(completion: () -> Unit) {
        mapView.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(mapbox: MapboxMap) {
                mMapBox = mapbox
                // The style loads asynchronously. Inside onStyleLoaded, the vector source, the
                // managers, the marker images and then the completion run in that order, because
                // the later steps need the earlier ones.
                mapbox.setStyle(Style.Builder().fromUri("https://resources.tiles-host.example/styles/osm/style.json"),
                                object : Style.OnStyleLoaded {
                                    override fun onStyleLoaded(style: Style) {
                                        // 地図を生成
                                        style.addSource(
                                            VectorSource(
                                                "id",
                                                TileSet("2.1.0", "https://map.tiles-host.example/data/v3/{z}/{x}/{y}.pbf")
                                            )
                                        )

                                        // Managerのインスタンスを生成
                                        initializeManagerOnMap(style)

                                        // マーカー・ルートのアイコンを生成
                                        loadMarkerResource(style)

                                        // 地図上へのMICマーカー、人or車が付与されていればマーカーアイコンと追跡アクションを設定
                                        completion()
                                    }
                                })

                // 各種カメラの動作に関するリスナーを設定する
                this@MicDetailActivity.mMapBox?.addOnCameraIdleListener(object :
                                                                            MapboxMap.OnCameraIdleListener {
                    // This listener is added as soon as the map is ready, before the style loads,
                    // so updateRouteLine may run while the managers are still null; their
                    // null-safe calls then do nothing.
                    override fun onCameraIdle() {
                        // カメラの移動が止まる 操作系・アニメーション系問わず。タイルの生成完了＆描画完了ではないので注意。
                        // ルートの表示切り替え用
                        val zoom = this@MicDetailActivity.mMapBox?.cameraPosition?.zoom ?: return
                        // The comparison is inclusive: zoom 9.5 gives false and 10.0 gives true.
                        // The route is redrawn only when the threshold is crossed, so zooming from
                        // 11 to 12 redraws nothing.
                        val isDetail =
                            SWITCH_ROUTE_DETAIL_VALUE <= zoom
                        if (this@MicDetailActivity.mIsDetailRoute != isDetail) {
                            this@MicDetailActivity.mIsDetailRoute = isDetail
                            this@MicDetailActivity.updateRouteLine(this@MicDetailActivity.mIsDetailRoute)
                        }
                    }
                })
            }
        })
    }

    /**
     * 各種Managerを生成する画面上にマーカーを表示するために必要な各種設定を行う
     *
     * @param style Activityにあった[Style]
     */
    fun initializeManagerOnMap(style: Style) {
        // Manager生成
        mLineManager = LineManager(mapView, requireNotNull(mMapBox), style)
        // requireNotNull relies on mMapBox having been set in onMapReady before the style callback
        // calls this method.
        mSymbolManager = SymbolManager(mapView, requireNotNull(mMapBox), style)
        // Allowing overlap lets the three mic symbols at the same point all draw; without it,
        // collision detection could hide some of them.
        mSymbolManager?.iconAllowOverlap = true
        mSymbolManager?.textAllowOverlap = true
    }


    /**
     * マーカーを一括して読み込む
     *
     * @param style Activityにあった[Style]
     */
    fun loadMarkerResource(style: Style) {
        // 出発点定義
        val markerStartRoute = BitmapFactory.decodeResource(resources, R.drawable.ic_start_def)
        // This literal equals TAG_MARKER_START_ROUTE, the name the start-point symbols use. The
        // mic avatar itself is not loaded here; updateMarkerResource adds it once view-model data
        // exists.
        style.addImage("marker_start_route", markerStartRoute)

        // MIC背景定義Lv01
        val markerBk1MicIcon = BitmapFactory.decodeResource(resources, R.drawable.st002_mic_icon_01)
        style.addImage(TAG_MARKER_BK1_MIC_ICON, markerBk1MicIcon)

        // MIC背景定義Lv02
        val markerBk2MicIcon = BitmapFactory.decodeResource(resources, R.drawable.st002_mic_icon_03)
        style.addImage(TAG_MARKER_BK2_MIC_ICON, markerBk2MicIcon)
    }

    /**
     * マーカーを更新する
     */
    private fun updateMarkerResource() {
        // Returns without change until the map and its style are available.
        val style: Style = mMapBox?.style ?: return
        // ミックアイコン定義
        // スタイルから一度マーカーを削除する
        style.removeImage(TAG_MARKER_MIC_ICON)
        // Removing the image first lets a new avatar replace the old one under the same tag. If
        // micInfo is null or getIcon returns null, the tag stays unregistered and the mic symbol
        // has no icon.
        val micAvatarIcon: Bitmap? = mViewModel.micInfo?.let {
            AvatarResourceGenerator.getIcon(it)
        }
        if (micAvatarIcon != null) {
            style.addImage(TAG_MARKER_MIC_ICON, micAvatarIcon)
        }
    }

    /**
     * ミックマーカーの更新
     */
    private fun updateMicMarker() {

        // ミック本体
        mSymbolMic?.run {
            // 既存のマーカーを個別に削除する
            mSymbolManager?.delete(this)
        }
        // ミック背景１ことBk1
        mSymbolBk1Mic?.run {
            // All three old symbols are deleted before new ones are made, so repeated updates do
            // not pile up markers at old positions.
            mSymbolManager?.delete(this)
        }
        // ミック背景２ことBk2
        mSymbolBk2Mic?.run {
            mSymbolManager?.delete(this)
        }

        // アイコンマーカー更新
        mViewModel.getMicLocation()?.run {
            // Creation order does not decide stacking; the sort keys from EnMarkerOrder do.
            mSymbolBk1Mic = mSymbolManager?.create(
                SymbolOptions()
                    .withLatLng(this)
                    .withIconImage(TAG_MARKER_BK1_MIC_ICON)
                    .withSymbolSortKey(EnMarkerOrder.MIC_BK1.raw)
                    .withIconSize(1.0f)
            )
            mSymbolBk2Mic = mSymbolManager?.create(
                SymbolOptions()
                    .withLatLng(this)
                    .withIconImage("marker_bk2_mic_icon")
                    .withSymbolSortKey(EnMarkerOrder.MIC_BK2.raw)
                    .withIconSize(1.0f)
            )
            // The avatar is drawn at 0.9 scale while both backgrounds stay at 1.0.
            mSymbolMic = mSymbolManager?.create(
                SymbolOptions()
                    .withLatLng(this)
                    .withIconImage(TAG_MARKER_MIC_ICON)
                    .withSymbolSortKey(EnMarkerOrder.MIC.raw)
                    .withIconSize(0.9f)
            )
        }
    }

    /**
     * ルートラインを更新する
     * @param detail 詳細ルートを表示する場合はtrue
     */
    fun updateRouteLine(detail: Boolean) {
        // ライン情報の更新
        mLine?.run {
            // 既存のラインをレイヤーから削除する
            mLineManager?.delete(this)
        }
        // The start symbol is created only once and later calls leave it in place. When no start
        // location exists, the method returns after the old line was deleted, so no line is shown.
        mViewModel.getStartRouteLocation()?.run {
            if (mSymbolStartPoint == null) {
                // スタートルート未設定の場合のみ、更新
                mSymbolStartPoint = mSymbolManager?.create(SymbolOptions().withLatLng(this)
                                                               .withIconImage(TAG_MARKER_START_ROUTE)
                                                               .withSymbolSortKey(EnMarkerOrder.START_ROUTE.raw)
                                                               .withIconSize(1.0f))
            }
        } ?: return
        // 詳細ルートの取得状況と表示切り替えに応じて描画するルートを選ぶ
        val routes: List<LatLng>? =
            if (mViewModel.isCompletedFetchRouteDetail()) {
                // 詳細ルートを取得済の場合
                if (detail) {
                    // With the detail fetch complete, the flag chooses between the detail and the
                    // plain list. Before it completes, the overview list is used whatever the flag
                    // says. A null list ends the update with no line drawn.
                    mViewModel.getLstDetailRoutes() ?: return // ルートが未生成なら、更新不要
                } else {
                    mViewModel.getLstRoutes() ?: return // ルートが未生成なら、更新不要
                }
            } else {
                // 概要ルートのみの場合
                mViewModel.getLstOverviewRoutes() ?: return // ルートが未生成なら、更新不要
            }
        // 削除後、ライン情報が存在した場合のみ、更新処理を実行
        if (routes!!.isEmpty()) {
            return
        }

        // mLine keeps the new line so the next call can delete it and updateRoute can fit the
        // camera to its points.
        mLine = mLineManager?.create(
            LineOptions()
                .withLatLngs(routes)
                .withLineColor(mPresenter.getRouteColor())
                .withLineWidth(8.0f)
                .withLineOpacity(0.8f)
        )
    }

    /**
     * コンシェルジュ表示開始
     */
    private fun showConcierge() {
        // ViewModelにコンシェルジュ番号設定
        mViewModel.initializeConcierge()
        // 表示ON
        layout_scene.visibility = View.VISIBLE
        // initializeConcierge runs before nextSceneIntro pulls the first scene, so the sequence
        // starts over each time it is shown.
        tutorial_parent_frame.visibility = View.VISIBLE
        nextSceneIntro()
    }

    /**
     * 次のコンシェルジュ説明シーン表示
     */
    private fun nextSceneIntro() {
        // Each call takes the next scene from the view model; null means the sequence has ended.
        val conciergeIntroModel = mViewModel.getConciergeIntroModel()
        if (conciergeIntroModel != null) {
            // 表示
            if (conciergeIntroModel.isMsgEmpty) {
                // For a scene with no message, only the children are hidden; layout_scene stays
                // visible, so taps on it still advance the scenes.
                layout_scene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                layout_scene.changeWholeChildrenVisibility(View.VISIBLE)
                img_concierge.setImageResource(conciergeIntroModel.poseRid)
                txt_message.text = getString(conciergeIntroModel.msgRid)
            }
            // Every highlight frame is hidden first, then the three containers and the ids listed
            // by the scene are shown, so only the current scene's targets remain visible.
            tutorial_parent_frame.changeWholeChildrenVisibility(View.INVISIBLE)

            // 操作面ハイライト
            tutorial_frame_detail_info_middle.visibility = View.VISIBLE
            tutorial_frame_detail_info.visibility = View.VISIBLE
            tutorial_contents_frame.visibility = View.VISIBLE
            conciergeIntroModel.highLightRids?.let { rids ->
                for (rid in rids) {
                    val view: View = findViewById(rid)
                    view.visibility = View.VISIBLE
                    view.changeWholeChildrenVisibility(View.VISIBLE)
                }
            }
        } else {
            // コンシェルジュの説明は全部表示したため非表示
            layout_scene.visibility = View.INVISIBLE
            tutorial_parent_frame.visibility = View.INVISIBLE
            // The first-visit flag is cleared only after the final scene, so leaving partway
            // through shows the overlay again on the next visit.
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstMicDetailIntroduction = false
        }
    }

    // システム通信処理 : ミック・ルート情報取得
    override fun updateMic() {
        // The avatar image is registered before updateMicMarker creates the symbol that names
        // TAG_MARKER_MIC_ICON.
        updateMarkerResource()
        // マーカー表示用更新処理
        updateMicMarker()

        mic_name.text = mViewModel.getDispName()
        txt_kuni.text = mViewModel.getDispKuni()
        txt_idou.text = mViewModel.getDispIdou()
        txt_hakobare.text = mViewModel.getDispHakobare()
        img_mic.setImageBitmap(mViewModel.getMicImage())

        // The follow button's image reflects the view model's follow state for the target UUID
        // after each update.
        btn_follow.setImageResource(
            if (mViewModel.isFollowMic(mTargetMicUuid)) R.drawable.btn1_follow_on
            else R.drawable.btn_follow_def
        )

        // チュートリアル部分表示更新
        tutorial_mic_name.text = mViewModel.getDispName()
        tutorial_txt_kuni.text = mViewModel.getDispKuni()
        tutorial_txt_idou.text = mViewModel.getDispIdou()
        tutorial_txt_hakobare.text = mViewModel.getDispHakobare()
        tutorial_img_mic.setImageBitmap(mViewModel.getMicImage())
    }

    // システム通信処理 : ミック・ルート情報取得
    override fun updateRoute() {
        // ルートのマーカー表示をまだ取得できていない場合のみ、更新
        if (mSymbolStartPoint == null) {
            // This creates the start symbol if it is still missing; updateRouteLine has the same
            // guard, so only one start symbol is ever made.
            mViewModel.getStartRouteLocation()?.run {
                mSymbolStartPoint = mSymbolManager?.create(SymbolOptions().withLatLng(this)
                                                               .withIconImage(TAG_MARKER_START_ROUTE)
                                                               .withSymbolSortKey(EnMarkerOrder.START_ROUTE.raw)
                                                               .withIconSize(1.0f))
            }
        }

        // ルートの表示を更新する
        updateRouteLine(mIsDetailRoute)

        // ルートを含むエリアまでカメラを移動する
        if (2 <= (mLine?.latLngs?.size ?: 0) && mMapBox != null) {
            // ルートが2点以上ある場合はカメラを移動
            mMapBox?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.Builder()
                        .includes(requireNotNull(mLine?.latLngs))
                        .build(), 150, 150, 150, 400
                ), 1000
            ) /* アニメーション時間は1秒にする */
        }
    }

    /**
     * @suppress
     */
    override fun onErrorOccurred(errMsg: String) {
        // The alert's only button leaves the screen, so any error ends the detail view.
        showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) { onBackPressed() }
    }
}
