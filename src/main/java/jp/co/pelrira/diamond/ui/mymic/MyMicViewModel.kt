/*
 * Holds the state behind a map screen that shows one mic: the last fetched info result, route
 * lists, detailed polylines keyed by route uuid, commemorative photos and a cursor into a fixed
 * list of concierge explanations. Most getters derive their answer from infoMicResult on every
 * call rather than caching it, so callers assign infoMicResult, listRoute, mapDetailRoute and
 * commemorativePhotos before asking for symbols, distances or rates; a null field yields null, an
 * empty list, an empty string or a zero fallback. Symbol getters wrap coordinates or placeholder
 * strings in SymbolModel tagged with EnSymbolType. Route getters flatten route geometry into one
 * LatLng list, and distance helpers combine Location.distanceBetween with the km/mile preference
 * from PreferenceIO.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.location.Location
import com.google.gson.annotations.SerializedName
import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.Locale
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.GLeg
import jp.co.pelrira.diamond.model.GPolylineModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.Route
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class MyMicViewModel {
    companion object {

        const val LAYER_ID_FLIGHT_TEXT = "layer_flight_text"

        const val LAYER_ID_FLIGHT_TEXT_BACK = "layer_flight_text_back"

        const val LAYER_ID_FLIGHT_MIC = "layer_flight_mic"

        const val LAYER_ID_FLIGHT_GAGE = "layer_flight_gage"

        const val LAYER_ID_AIR_PORT = "layer_air_port"

        const val LAYER_ID_GOAL = "layer_goal"

        const val LAYER_ID_GOAL_METER = "goal_meter"

        const val LAYER_ID_GOAL_METER_TEXT = "goal_meter_text"

        const val LAYER_ID_GOAL_METER_UNIT = "goal_meter_unit"

        const val LAYER_ID_MY_MIC_IMAGE = "my_mic_image"

        const val LAYER_ID_MY_MIC_ICON = "my_mic_icon"

        const val LAYER_ID_READ_PHOTO = "layer_read_photo"

        const val LAYER_ID_UNREAD_PHOTO = "layer_unread_photo"

        const val LAYER_ID_PLANE_ICON = "layer_plane_icon"

        const val LAYER_ID_SKY_ICON = "layer_sky_icon"

        const val TAG_MARKER_MIC_IMAGE = "marker_my_mic_image"

        const val TAG_MARKER_MIC_ICON = "marker_my_mic_icon"

        const val TAG_MARKER_MIC_FRAME = "marker_mic_frame"

        const val TAG_MARKER_READ_PHOTO = "marker_read_photo"

        const val TAG_MARKER_AIR = "marker_air"

        const val TAG_MARKER_FLIGHT_GAGE = "marker_flight_gage"

        const val TAG_MARKER_FLIGHT_TEXT = "marker_flight_text"

        const val TAG_MARKER_FLIGHT_TEXT_BACK = "marker_flight_text_back"

        const val TAG_MARKER_FLIGHT_TEXT_PREFIX = "marker_flight_text_prefix"

        const val TAG_MARKER_FLIGHT_TEXT_UNIT = "marker_flight_text_unit"

        const val TAG_MARKER_ROUTE_START = "marker_route_start"

        const val TAG_MARKER_GOAL = "marker_goal"

        const val TAG_MARKER_GOAL_METER = "marker_goal_meter03_full"

        const val TAG_MARKER_UNREAD_PHOTO = "marker_unread_photo"

        const val TAG_MARKER_PLANE_ICON = "marker_plane_icon"

        const val TAG_MARKER_SKY_ICON = "marker_sky_icon"

        // コンシェルジュのポーズ。body
        const val CONCIERGE_POSE = "concierge_pose"

        // コンシェルジュの吹き出し
        const val MSG_ID = "concierge_msg"

        /**
         * ルート詳細表示の切り替え値
         */
        const val SWITCH_ROUTE_DETAIL_VALUE = 10.0

        /**
         * コンシェルジュの説明文
         */
        private val LIST_CONCIERGE_INTRO_DEFINE : List<ConciergeExplanationModel> = listOf(
            ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.TUTO_MY003_1010, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.TUTO_MY003_1020, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.TUTO_MY003_1021, R.drawable.concierge_pose_02, null),
            ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_02, null)
        )
    }

    // マーカーの表示順
    enum class EnMarkerOrder(val raw: Float) {
        /**
         * Declaration order is not display order: PHOTO (7) ranks between START_ROUTE (5) and
         * GOAL_METER (10), so any sorting must use raw, not ordinal.
         */
        START_ROUTE(5F),
        GOAL_METER(10F),                    // ゴールメーター
        GOAL(20F),                           // ゴールピン
        PHOTO(7F),
    }

    /**
     * 画面の表示状態
     */
    enum class EnDispState {
        /**
         * dispState starts as Init; inside this class only dispMyMic moves it, to MyMic.
         */
        Init,
        Goal,
        Route,
        MyMic
    }

    /**
     * micの状態
     */
    enum class EnMicState(val raw: String) {
        NORMAL("normal"),
        FLIGHT("flight"),
        CARRY("carry");

        companion object {
            /**
             * Returns null when no raw value matches; micState passes an empty string when the
             * state is missing, which matches none of the three values and so yields null.
             */
            fun fromRaw(value: String): EnMicState? =
                EnMicState.values().firstOrNull { it.raw == value }
        }
    }

    /**
     * 今の表示状態
     */
    var dispState: EnDispState = EnDispState.Init

    /**
     * MyMic表示状態にする
     */
    fun dispMyMic() {
        dispState = EnDispState.MyMic
    }

    /**
     * 自分自身の情報
     */
    var infoMicResult: DiaApiModel.Companion.GetInfoMicResult? = null


    /**
     * micの状態
     */
    val micState: EnMicState?
        get() = EnMicState.fromRaw(infoMicResult?.mic?.state?.state ?: "")

    /**
     * @ret TRUE:輸送中状態・FALSE:それ以外
     */
    fun isTransit(): Boolean {
        // Any non-null transit object counts as in transit, whatever its coordinates hold.
        val transit = infoMicResult?.mic?.ope?.transit
        return transit != null
    }

    /**
     * 輸送を開始した位置
     */
    fun getTransitOn(): LatLng? {
        val transit = infoMicResult?.mic?.ope?.transit
        return if (transit != null) {
            // The start point comes from the getOn coordinates; getTransitOff reads the getOff
            // pair of the same transit object.
            LatLng(transit.getOnLat, transit.getOnLon)
        } else null
    }

    /**
     * 輸送を終了した位置
     */
    fun getTransitOff(): LatLng? {
        val transit = infoMicResult?.mic?.ope?.transit
        return if (transit != null) {
            LatLng(transit.getOffLat, transit.getOffLon)
        } else null
    }
    /**
     * GOALライン表示用
     */
    fun getGoalSymbol(): SymbolModel<Goal>? {
        val ope = infoMicResult?.mic?.ope
        // Both destination coordinates must be present; the !! operators repeat the null check the
        // condition has already made.
        if (ope?.destLat != null && ope.destLon != null) {
            val goal = Goal(ope.destLat!!, ope.destLon!!)
            return SymbolModel(
                EnSymbolType.GOAL,
                goal
            )
        }
        return null
    }

    /**
     * Micが誇りを持った状態かどうか
     */
    fun isProud():Boolean {
        // A missing state is passed as an empty string, and the result is true only when it parses
        // to Proud.
        val state = AvatarDefine.Companion.EnState.fromRaw(infoMicResult?.mic?.state?.state ?: "")
        return state == AvatarDefine.Companion.EnState.Proud
    }

    /**
     * 次に表示するコンシェルジュの説明の番号
     */
    private var mCurrentMsgNum: Int = 0

    /**
     * 位置付きのmic情報
     */
    data class ExMic(
        val oriMic: Mic?,
        val location: LatLng
    )

    /**
     * getAssembledMicSize reports this list's size minus one.
     */
    var assembledMic: List<ExMic>? = null

    /**
     * Route getters read this list in reverse, so its stored order is the opposite of the order
     * the route is drawn in.
     */
    var listRoute: List<Route>? = null

    var filteredRoute: List<Route>? = null

    /**
     * ルートの座標一覧
     */
    var route: List<LatLng> = arrayListOf()

    var currentRouteIndex: Int = 0

    /**
     * ルートの降車地点から座標一覧を作り直す
     */
    fun updateRoute(src: List<Route>) {
        // Keeps src order and adds one drop point per Route, unlike the route getters, which
        // reverse listRoute.
        route = src.map { LatLng(it.dropLat, it.dropLon) }.toMutableList()
    }

    /**
     * ルートごとの詳細経路
     */
    var mapDetailRoute: MutableMap<String, GPolylineModel> = mutableMapOf()

    /**
     * ゴール演出が終わったかどうか
     */
    var isFinishedGoalAnimation = false

    /**
     * ゴール演出を終わらせる
     */
    fun finishGoalAnimation() {
        isFinishedGoalAnimation = true
    }

    /**
     * 記念写真の情報
     */
    data class CmemPhoto(
        @SerializedName("cmem_uuid") val cmemUuid: String,
        @SerializedName("photo_uuid") val photoUuid: String,
        @SerializedName("already_read") val alreadyRead: Boolean,
        @SerializedName("is_favorite") val isFavorite: Boolean,
        @SerializedName("lat") val lat: Double,
        @SerializedName("lon") val lon: Double
    ){
        /**
         * Builds a new LatLng on each access from the stored lat and lon.
         */
        val latLng: LatLng
            get() = LatLng(lat, lon)
    }

    /**
     * 記念写真の一覧
     */
    var commemorativePhotos: List<CommemorativePhoto>? = null

    /**
     * お気に入りの写真の一覧
     */
    var favoritePhotos: List<CommemorativePhoto>? = null

    /**
     * 記念写真の表示用シンボル(写真の位置が0なら記念位置を使う)
     */
    fun getPhotos(): List<SymbolModel<CmemPhoto>> {
        // Each axis falls back on its own: a photo with lat 0.0 and lon 139.7 gets cmemLat and
        // 139.7. A null photo list gives an empty list.
        return commemorativePhotos?.map {
            val photo = CmemPhoto(
                it.uuid,
                it.photoUuid,
                it.is_already_read,
                it.is_favorite,
                if (it.lat == 0.0) it.cmemLat else it.lat,
                if (it.lon == 0.0) it.cmemLon else it.lon
            )
            SymbolModel(EnSymbolType.PHOTO, photo)
        } ?: emptyList()
    }

    /**
     * mediumのmesh情報(自分自身
     */
    data class MyMic(
        @SerializedName("lat") val lat: Double,
        @SerializedName("lon") val lon: Double
    ){
        val latLng: LatLng
            get() = LatLng(lat, lon)
    }

    /**
     * 自分自身の位置
     */
    fun getMyMicSymbol(): SymbolModel<MyMic>? {
        // The return inside let leaves the function directly; a missing mesh makes let skip and
        // the method yield null.
        return  infoMicResult?.mic?.mesh?.let {
            val myMic = MyMic(it.lastLat, it.lastLon)
            return SymbolModel(
                EnSymbolType.MY_MIC,
                myMic
            )
        }
    }

    /**
     * ゴールまでの距離の表示用シンボル
     */
    fun getDistanceTextSymbol(): SymbolModel<String> {
        // The data is always an empty string, so only the DISTANCE tag tells this symbol apart.
        return  SymbolModel(
            EnSymbolType.DISTANCE,
            ""
        )
    }

    /**
     * ゴールメーターの表示用シンボル
     */
    fun getGoalMeterSymbol(): SymbolModel<String> {
        return  SymbolModel(
            EnSymbolType.GOAL_METER,
            ""
        )
    }

    /**
     * Pairs a type tag with any payload; Gson writes them under the keys type and data.
     */
    data class SymbolModel<T>(
            @SerializedName("type") val type: EnSymbolType,
            @SerializedName("data") val data: T
    )

    /**
     * 輸送リクエストの目的地
     */
    data class Goal(
        @SerializedName("lat") val lat: Double,
        @SerializedName("lon") val lon: Double
    ){
        val latLng: LatLng
            get() = LatLng(lat, lon)
    }

    /**
     * シンボルの種類
     */
    enum class EnSymbolType(val raw: String) {
        /**
         * Gson serializes each constant by its SerializedName; UNKNOWN has none, so Gson falls
         * back to its constant name.
         */
        @SerializedName("goal") GOAL("goal"),
        @SerializedName("goal_meter") GOAL_METER("goal_meter"),
        @SerializedName("my_mic") MY_MIC("my_mic"),
        @SerializedName("distance") DISTANCE("distance"),
        @SerializedName("photo") PHOTO("photo"),
        UNKNOWN("")
    }

    /**
     * 出発地からゴールまでの距離に対する、自分のmicからゴールまでの距離の割合
     */
    fun getRateMyMicToGoal(): Float? {
        // Returns null unless destination, source and mic position are all known.
        val goalLat = infoMicResult?.mic?.ope?.destLat
        val goalLng = infoMicResult?.mic?.ope?.destLon

        if (goalLat != null && goalLng != null) {
            val myMic = getMyMicLatlng()
            val startLat = infoMicResult?.mic?.ope?.srcLat
            val startLng = infoMicResult?.mic?.ope?.srcLon

            if (myMic != null && startLat != null && startLng != null) {
                // distanceBetween writes the distance in metres to index 0, and the bearings to
                // indexes 1 and 2 when the array is long enough.
                val results = FloatArray(3)

                Location.distanceBetween(goalLat,goalLng,startLat,startLng, results)
                val allDistance = results[0]

                // The same array is reused, so allDistance has to be read before this call
                // overwrites index 0.
                Location.distanceBetween(goalLat,goalLng,myMic.latitude,myMic.longitude, results)
                val myMicDistance = results[0]

                // Example: start 10 km from the goal and mic 2.5 km from it gives 0.25. The value
                // exceeds 1 when the mic is farther from the goal than the start, and becomes
                // Infinity or NaN when start and goal coincide.
                return myMicDistance / allDistance
            }
        }
        return null
    }

    fun getMyMicLatlng(): LatLng? {
        val mesh = infoMicResult?.mic?.mesh
        return mesh?.let { LatLng(it.lastLat, it.lastLon) }
    }



    /**
     * Walks listRoute from last to first. For each route with a detail entry it appends every
     * decoded geometry point of every alternative; for each route without one it appends only the
     * drop point. Returns null only when listRoute is null, and an empty list when it is empty.
     */
    fun getLstRoutes(): List<LatLng>? {
        val lstRoutes: MutableList<LatLng> = mutableListOf()
        val rRoutes = this.listRoute?.reversed() ?: return null
        for (rRoute in rRoutes) {
            val lstRoute = this.mapDetailRoute[rRoute.uuid]?.routes

            if (lstRoute != null) {
                for (route in lstRoute) {
                    val geometry = route.decodedGeometry
                    if (geometry != null){
                        for (coordinate in geometry) {
                            val latLng = LatLng(coordinate.latitude, coordinate.longitude)
                            lstRoutes.add(latLng)
                        }
                    }
                }
            } else { // 詳細ルートが取得できなかった場合、降車地点同士を線で繋ぐ
                val latLng = LatLng(rRoute.dropLat, rRoute.dropLon)
                lstRoutes.add(latLng)
            }
        }
        return lstRoutes
    }

    /**
     * 全ての経由点を時系列に並べて返す
     */
    fun getLstDetailRoutes(): List<LatLng>? {
        val lstRoutes: MutableList<LatLng> = mutableListOf()

        val rRoutes = this.listRoute?.reversed() ?: return null
        for (rRoute in rRoutes) {
            val lstRoute = this.mapDetailRoute[rRoute.uuid]?.routes

            if (lstRoute != null) {
                for (route in lstRoute) {
                    // When legs are missing, the route's overall geometry is appended instead, and
                    // an empty list is returned so the leg loop below does nothing. When legs
                    // exist, the overall geometry is not used at all, and an empty legs list adds
                    // no points for that route.
                    val legs = route.legs ?: run { // 詳細なルートが取得できなかった
                        route.decodedGeometry?.forEach {
                            val latLng = LatLng(it.latitude, it.longitude)
                            lstRoutes.add(latLng)
                        }
                        listOf<GLeg>()
                    }

                    if (legs.isNotEmpty()) {
                        for (leg in legs) {
                            val steps = leg.steps

                            if (steps != null) {
                                for (step in steps) {
                                    val geometry = step.decodedGeometry

                                    if (geometry != null){
                                        for (coordinate in geometry) {
                                            val latLng = LatLng(coordinate.latitude, coordinate.longitude)
                                            lstRoutes.add(latLng)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // 詳細ルートが取得できなかった場合、降車地点同士を線で繋ぐ
                val latLng = LatLng(rRoute.dropLat, rRoute.dropLon)
                lstRoutes.add(latLng)
            }
        }
        return lstRoutes
    }

    /**
     * 距離の単位テキスト(km or mile)
     */
    fun getDistanceUnit():String {
        // The check is isKm == true, so an unset (null) preference reads as miles.
        val context = DiaApplication.instance.applicationContext
        val pref = PreferenceIO(context)

        return if (pref.isKm == true) {
            context.getString(R.string.LBL_KM)
        } else {
            context.getString(R.string.LBL_MILE)
        }
    }

    /**
     * ゴールまでの距離の「数値」を文字列で返す
     */
    fun getDistanceText(): String{
        // The return inside run exits the whole method with an empty string when either the mic
        // position or the goal is missing.
        val myMicPos = getMyMicSymbol()?.data?.latLng ?: run { return "" }
        val goalPos = getGoalSymbol()?.data?.latLng ?: run { return "" }

        val results = FloatArray(3)

        Location.distanceBetween(myMicPos.latitude,myMicPos.longitude,goalPos.latitude,goalPos.longitude, results)
        return distanceToDispText(results[0])
    }

    /**
     * @param meter 距離(meter
     */
    private fun distanceToDispText(meter: Float): String {
        // Drops the fractional metre before converting, so 1234.9 m is converted as 1234.
        val distance = meter.toLong()
        val context = DiaApplication.instance.applicationContext
        val pref = PreferenceIO(context)

        val dRet = if (pref.isKm == true) {
            DistanceUtil.meterToKilometerDouble(distance)
        } else {
            DistanceUtil.meterToMileDouble(distance)
        }

        // Below 10 the value keeps one decimal, so 4.321 gives "4.3"; from 10 up it is truncated,
        // not rounded, so 12.8 gives "12". Locale.US keeps the decimal separator a dot on every
        // device.
        return if (dRet < 10) {
            String.format(Locale.US,"%.1f", dRet)
        } else {
            val iRet = dRet.toLong()
            iRet.toString()
        }
    }

    /**
     * @ret flight状態の進捗度合い
     */
    fun getRateFlightTime(): Float {
        // Example: boarding 1,000,000, arrival 1,600,000 and now 1,150,000 give 150,000 / 600,000
        // = 0.25. The value is not clamped, so it passes 1 after arrival and is negative before
        // boarding.
        val arrivalMs: Long = infoMicResult?.mic?.state?.arrivalTime ?: 0
        val startMs: Long = infoMicResult?.mic?.state?.boardingTime ?: 0
        val nowMs: Long = System.currentTimeMillis()
        // This divides the elapsed time since boarding by the whole flight time. When both times
        // are equal, the float division gives Infinity or NaN instead of throwing.
        return (nowMs - startMs).toFloat() / (arrivalMs - startMs).toFloat()
    }

    /**
     * 残りの時間/到着時間状態
     * @return Pair<Boolean, String> (arriving soon指定か, arriving soonならそのメッセージ、そうでないなら時間)
     */
    fun getRemainingFlightState(): Pair<Boolean, String>{
        val arrivalMs: Long = infoMicResult?.mic?.state?.arrivalTime ?: 0
        val nowMs: Long = System.currentTimeMillis()
        // The difference is divided by 1000, so both times are read as milliseconds. Anything
        // under 300 seconds, including a negative value or a missing arrival time (taken as 0),
        // counts as arriving soon.
        val remainingSec = (arrivalMs - nowMs) / 1000.0
        if (remainingSec < 5 * 60) {
            val text = DiaApplication.instance.applicationContext.getString(R.string.MSG_ARRIVING_SOON)
            return Pair(true, text )
        }
        // Seconds are turned into hours with one decimal: 9,000 s left gives "2.5".
        val time = String.format(Locale.US,"%.1f", remainingSec/3600.0)
        return Pair(false, time)
    }

    /**
     * normal状態かどうか
     */
    fun isNormal():Boolean {
        // Compares the raw string directly, using the same literals as EnMicState, so these checks
        // agree with micState.
        return infoMicResult?.mic?.state?.state == "normal"
    }

    /**
     * flight状態かどうか
     */
    fun isFlight():Boolean {
        return infoMicResult?.mic?.state?.state == "flight"
    }

    /**
     * carry状態かどうか
     */
    fun isCarry():Boolean {
        return infoMicResult?.mic?.state?.state == "carry"
    }

    /**
     * 次に表示するコンシェルジュの説明を返す
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // Once the counter passes the list, every later call returns null, because only this
        // method changes mCurrentMsgNum and nothing here resets it.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }
        val model = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum]
        mCurrentMsgNum++

        if (model.isMsgEmpty() && model.isHighLight() == false) {
            return getConciergeIntroModel()
        }

        return model
    }

    /**
     * @return 集められたmicの数から1を引いた値
     */
    fun getAssembledMicSize(): Int {
        // Example: three mics give 2; an empty list gives -1; a null list gives 0.
        return this.assembledMic?.let { it.size-1 } ?: 0
    }
}
