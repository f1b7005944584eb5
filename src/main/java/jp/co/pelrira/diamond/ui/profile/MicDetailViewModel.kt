/*
 * Holds one mic's profile data and turns it into display strings, an avatar bitmap and lists of
 * map points. Callers set micInfo, followMicList and routeHistory from outside. They also store
 * detailed geometry per route through addRouteDetail. The polyline getters walk routeHistory in
 * reverse, using stored detail where present and a single drop point otherwise. A per-instance
 * counter steps through a shared, fixed tutorial list of concierge entries, and
 * initializeConcierge resets it to the start.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.GPolylineModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.Route
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class MicDetailViewModel {

    var micInfo: DiaApiModel.Companion.GetInfoMicResult? = null
    var followMicList: List<Mic>? = null
    /**
     * The code treats the last element as the first route, so the map getters read this list in
     * reverse.
     */
    var routeHistory : List<Route>? = null
    /**
     * Index of the next entry to read from LIST_CONCIERGE_INTRO_DEFINE.
     */
    private var mCurrentMsgNum = 0

    /**
     * Gives false both when followMicList is unset and when no entry has a matching uuid.
     */
    fun isFollowMic(micUuid: String) = followMicList?.let {
        it.any { data -> data.uuid == micUuid }
    } ?: false

    fun getMicImage() : Bitmap? = micInfo?.let { info ->
        return AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, info)
    }

    fun getDispName() : String = micInfo?.let { info ->
        return info.mic?.basic?.name ?: ""
    } ?: ""

    /**
     * Shows the number of visited-country entries, e.g. a history of 3 entries gives "3", and an
     * empty string when any link in the chain is null.
     */
    fun getDispKuni() : String = micInfo?.let { info ->
        return info.mic?.ope?.visitedCountryHistory?.size?.toString() ?: ""
    } ?: ""

    fun getDispIdou() : String {
        val applicationContext = DiaApplication.instance.applicationContext
        // A missing preference falls back to kilometres, and a missing distance is formatted as 0
        // metres.
        val isKm = PreferenceIO(applicationContext).isKm ?: true
        val carriedDistance = micInfo?.mic?.carriedDistance ?: 0L
        if (isKm) {
            return DistanceUtil.meterToKilometerString(carriedDistance)
        } else {
            return DistanceUtil.meterToMileString(carriedDistance)
        }
    }

    fun getDispHakobare() : String = micInfo?.let { info ->
        return info.mic?.carriedCount?.toString() ?: ""
    } ?: ""

    /**
     * 初回ルートの開始位置を返却
     */
    fun getStartRouteLocation() : LatLng? = routeHistory?.let {
        // An empty history gives null, just like an unset one.
        if (it.isEmpty()) {
            null
        } else {
            // The last element is the first route, and its destination coordinates, not its drop
            // coordinates, are returned as the start position.
            val firstRoute = it[it.lastIndex]
            LatLng(firstRoute.destLat, firstRoute.destLon)
        }
    }

    /**
     * ルート詳細の取得が完了したかを返却
     */
    fun isCompletedFetchRouteDetail() : Boolean {
        // Before routeHistory is set this is false, and for an empty history it is true. A route
        // stored with a null model counts as fetched because only the key is checked.
        if (routeHistory == null) return false
        routeHistory!!.forEach { route ->
            if (!mMapRouteDetail.containsKey(route.uuid)) return false
        }
        return true
    }

    /**
     * Keyed by route uuid, and a value may be null. The getters treat a null value the same as a
     * missing key and fall back to the drop point.
     */
    private val mMapRouteDetail : MutableMap<String, GPolylineModel?> = mutableMapOf()

    fun addRouteDetail(routeUuid: String, model: GPolylineModel?) {
        mMapRouteDetail[routeUuid] = model
    }

    /**
     * マップ上に表示するルート(ポリライン)のリストの取得
     */
    fun getLstRoutes() : List<LatLng>? {
        // Example: with history [A, B], where B has no detail and A's detail decodes to 5 points,
        // the result is B's drop point followed by A's 5 points.
        val ret = mutableListOf<LatLng>()
        routeHistory?.let { routeList ->
            for (route in routeList.reversed()) {
                val lstDetail = mMapRouteDetail[route.uuid]?.routes
                if (lstDetail == null) {
                    // ルート詳細がない場合は単純に２点を結線する
                    ret.add(LatLng(route.dropLat, route.dropLon))
                } else {
                    // ルート詳細がある場合はルート詳細をすべて結線する
                    lstDetail.forEach {
                        it.decodedGeometry?.let { lstPos ->
                            ret.addAll(lstPos.map { pos -> LatLng(pos.latitude, pos.longitude) })
                        }
                    }
                }
            }
        } ?: return null
        return ret
    }

    /**
     * 全体表示用マップに表示するルート(ポリライン)のリストの取得
     */
    fun getLstOverviewRoutes() : List<LatLng>? {
        // Uses one drop point per route in reverse order and ignores any stored detail.
        if (routeHistory == null) return null
        return routeHistory!!.reversed().map {
            LatLng(it.dropLat, it.dropLon)
        }
    }

    /**
     * ルート詳細表示用マップに表示するルート(ポリライン)のリストの取得
     */
    fun getLstDetailRoutes() : List<LatLng>? {
        // Same walk as getLstRoutes but finer, using per-step geometry from legs and steps.
        val ret = mutableListOf<LatLng>()
        routeHistory?.let { routeList ->
            for (route in routeList.reversed()) {
                val lstDetail = mMapRouteDetail[route.uuid]?.routes
                if (lstDetail == null) {
                    // ルート詳細がない場合は単純に２点を結線する
                    ret.add(LatLng(route.dropLat, route.dropLon))
                } else {
                    // ルート詳細がある場合はルート詳細をすべて結線する
                    lstDetail.forEach {
                        // When legs is present but a leg has no steps, that leg adds nothing, and
                        // the whole-route geometry is not used.
                        it.legs?.let { lstLegs ->
                            lstLegs.forEach { leg ->
                                leg.steps?.let { lstSteps ->
                                    for (step in lstSteps) {
                                        step.decodedGeometry?.let { lstPos ->
                                            ret.addAll(lstPos.map { pos -> LatLng(pos.latitude, pos.longitude) })
                                        }
                                    }
                                }
                            }
                        } ?: run {
                            // Reached only when legs is null; the forEach above yields Unit, so
                            // run is not triggered otherwise.
                            it.decodedGeometry?.let { lstPos ->
                                ret.addAll(lstPos.map { pos -> LatLng(pos.latitude, pos.longitude) })
                            }
                        }
                    }
                }
            }
        } ?: return null
        return ret
    }

    /**
     * マイクの位置を取得
     */
    fun getMicLocation() : LatLng? = micInfo?.let {
        // Null when micInfo or its mesh is missing; otherwise it gives the mesh's last latitude
        // and longitude.
        it.mic?.mesh?.let { mesh -> LatLng(mesh.lastLat, mesh.lastLon) }
    }

    /**
     * The list is shared by every instance and never changes; only mCurrentMsgNum differs between
     * instances.
     */
    companion object {
        /**
         * コンシェルジュメッセージリスト
         */
        private val LIST_CONCIERGE_INTRO_DEFINE : List<ConciergeExplanationModel> = listOf(
            ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_mic_character)),
            ConciergeExplanationModel(R.string.TUTO_PR004_0010, R.drawable.concierge_pose_01, listOf(R.id.tutorial_mic_character)),
            ConciergeExplanationModel(R.string.TUTO_PR001_0020, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_frame_kuni)),
            ConciergeExplanationModel(R.string.TUTO_PR001_0080, R.drawable.concierge_pose_01, listOf(R.id.tutorial_frame_kuni)),
            ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_frame_idou)),
            ConciergeExplanationModel(R.string.TUTO_PR001_0030, R.drawable.concierge_pose_01, listOf(R.id.tutorial_frame_idou)),
            ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_frame_hakobare)),
            ConciergeExplanationModel(R.string.TUTO_PR001_0040, R.drawable.concierge_pose_01, listOf(R.id.tutorial_frame_hakobare)),
            ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_follow)),
            ConciergeExplanationModel(R.string.TUTO_PR004_0020, R.drawable.concierge_pose_01, listOf(R.id.tutorial_btn_follow)),
            ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_01, null)
        )
    }

    /**
     * このViewModelに関連したコンシェルジュメッセージを初期化
     */
    fun initializeConcierge() {
        // After this, the next getConciergeIntroModel call starts again from the first of the 14
        // entries.
        mCurrentMsgNum = 0
    }

    /**
     * このViewModelに関連したコンシェルジュメッセージリストから次に読み上げるメッセージを返却
     */
    fun getConciergeIntroModel() : ConciergeExplanationModel? {
        // Null once the index has passed all 14 entries, which ends the sequence.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) return null
        // Post-increment returns the current entry and moves the index forward in one step.
        val ret = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // Each recursive call advances the index, so skipping stops at the end of the list at the
        // latest.
        if (ret.isMsgEmpty() && !ret.isHighLight()) {
            // msgIdとtargetIdがどちらも設定されていない項目は飛ばし、次のメッセージ行を返す
            return getConciergeIntroModel()
        } else {
            return ret
        }
    }
}
