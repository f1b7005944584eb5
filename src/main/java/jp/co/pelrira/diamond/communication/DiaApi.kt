/*
 * Wraps each remote endpoint in one fire-and-forget method that builds headers, an optional JSON
 * body and a URL, then starts an Android AsyncTask whose per-endpoint handler delivers the result
 * to the caller's callback. Headers come from getHeader or getFfHeader, which both start from a
 * fixed API-key map and add the token stored in PreferenceIO at the moment of the call; getObbFile
 * alone sends no headers. URLs come from DiaUrlBuilder, and the callback is wrapped by a matching
 * ReqTask, UploadTask or DlTask factory before the task runs. No method waits for the network, so
 * callers only see results through their callbacks. The only shared state is the two immutable
 * base header maps and the stored token.
 */
package jp.co.pelrira.diamond.communication

import android.os.AsyncTask
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO
import org.json.JSONArray
import org.json.JSONObject

/**
 * DAPIのインターフェース
 */
class DiaApi {
    /**
     * Every member sits in the companion object, so callers use DiaApi.method(...) without
     * creating an instance. The outer class holds nothing else.
     */
    companion object {
        /**
         * Every request, upload and download task in this object gets this same value as its
         * timeout argument. Changing it changes the timeout for all endpoints at once.
         */
        private const val TIMEOUT_INTERVAL = 60000

        // 共通ヘッダ
        private val commonHeader = mapOf(
                "x-api-key" to DiaApplication.DIA_API_KEY
        )
        // Fanfun用のヘッダ
        private val commonHeaderFf = mapOf(
                "x-api-key" to DiaApplication.FF_API_KEY
        )

        /**
         * 共通ヘッダの取得
         */
        private fun getHeader(): Map<String, String> {
            // Copies the shared base map so the Authorization entry is never written into
            // commonHeader itself. A token that was set, changed or cleared is therefore reflected
            // on the very next call.
            val header = commonHeader.toMutableMap()
            // A new PreferenceIO is built from the application context on each call and the token
            // is re-read. When authToken is null the Authorization key is simply absent and the
            // request still goes out with only x-api-key. The token is used exactly as stored,
            // with no prefix added here.
            PreferenceIO(DiaApplication.instance.applicationContext).authToken?.let {
                header["Authorization"] = it
            }
            // Returns a read-only copy, so the map a task receives cannot be changed through the
            // mutable builder used above.
            return header.toMap()
        }

        /**
         * 共通ヘッダの取得(Fanfun用)
         */
        private fun getFfHeader(): Map<String, String> {
            // Same steps as getHeader, but it starts from the Ff base map. Only the x-api-key
            // value differs, and the same stored token is added as Authorization when present.
            val header = commonHeaderFf.toMutableMap()
            PreferenceIO(DiaApplication.instance.applicationContext).authToken?.let {
                header["Authorization"] = it
            }
            return header.toMap()
        }

        // The two headers as properties, as the upload tasks read them.
        internal val header: Map<String, String>
            @JvmName("header") get() = getHeader()
        internal val ffHeader: Map<String, String>
            @JvmName("ffHeader") get() = getFfHeader()

        /**
         * The simplest pattern shared by the GET methods below. It takes the method, the headers,
         * the timeout, an EMPTY content type and an empty body string, plus a handler wrapping
         * responseCb, and runs the task on a URL from DiaUrlBuilder.
         */
        fun getNoticeDataV1(responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        noticeDataV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.noticeDataV1Url)
        }

        /**
         * 会員関係
         */
        fun postAuthUserV1(
                reqType: DiaApiDefine.PostAuthUserV1,
                idp: DiaApiDefine.ExternalProviderID,
                twitterUserToken: String = "",
                twitterUserSecret: String = "",
                token: String = "",
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            // The body is a raw string template, so each value is inserted verbatim between the
            // quotes. The leading newlines and indentation stay in the body, which JSON parsing
            // ignores. The three credential strings default to "", so their keys are always sent.
            // For example, an idp that only needs token still sends "user_token":"" and
            // "user_secret":"".
            val body = """
            {
                "req_type":"${reqType.raw}",
                "idp":"${idp.raw}",
                "user_token":"$twitterUserToken",
                "user_secret":"$twitterUserSecret",
                "token":"$token"
            }
            """
            // 認証情報はログに出さない
            Logger.info("request -> req_type:${reqType.raw}, idp:${idp.raw}")
            // Sent as POST with the JSON content type. The URL comes from a builder function
            // taking no arguments, so the endpoint is fixed and only the body varies.
            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postAuthUserV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postAuthUserV1Url())
        }

        /**
         * The enum's raw value and the uuid are both handed to the URL builder, so which user
         * record is fetched is decided entirely by the URL. The request itself has no body.
         */
        fun getInfoUserV1(type: DiaApiDefine.GetInfoUserV1, uuid: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getInfoUserV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getInfoUserV1Url(type.raw, uuid))
        }


        /**
         * 写真関係
         */
        fun getListPhotoV1(
                lat: Double,
                lon: Double,
                range: Int = 200,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // The coordinates and range go into the URL builder. When the caller omits range,
                // 200 is sent. Each call runs a separate task, so overlapping calls produce
                // independent callbacks in completion order.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getListPhotoV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getListPhotoUrl(lat, lon, range))
        }

        /**
         * Uploads a local file by PUT. The file is read from filePath by HttpFileUploadTask rather
         * than placed into a body string here.
         */
        fun putPhotoV1(
                filePath: String,
                appVer: String,
                userUuid: String,
                lat: Double,
                lon: Double,
                time: Long,
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            // The URL is built once so the same value reaches both the task and the upload
            // handler. Only url.first is used as the request target, while the whole value,
            // together with appVer, userUuid, coordinates and time, is given to
            // putPhotoV1UploadTask for handling the response.
            val url = DiaUrlBuilder.putPhotoV1Url(userUuid, lat, lon, time)

            // Unlike HttpRequestTask this task takes no content type or body. Its fourth argument
            // is the file path.
            HttpFileUploadTask(
                    HttpDefine.Method.PUT,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    filePath,
                    putPhotoV1UploadTask(appVer, userUuid, lat, lon, time, responseCb, url)
            ).execute(url.first)
        }

        /**
         * The callback receives a ByteArray instead of a String, so image bytes reach the caller
         * without text decoding. getHeader() here is the same function that the
         * Companion.getHeader() calls elsewhere resolve to.
         */
        fun getPhotoV1(domain: String, photoUuid: String, responseCb: (HttpDefine.StatusCode, ByteArray) -> Unit) {
            HttpRequestTask(
                HttpDefine.Method.GET,
                getHeader(),
                TIMEOUT_INTERVAL,
                HttpDefine.ContentType.EMPTY,
                "",
                getPhotoV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getPhotoUrl(domain, photoUuid))
        }

        /**
         * Posts a photo association together with two user lists and a map. Collections go through
         * org.json, so each list element and map entry is quoted and escaped by JSONArray or
         * JSONObject. Empty lists render as [] and an empty map as {}.
         */
        fun postCmemMicV1(
                distMicUuidList: List<String>,// 遠くのユーザーのリスト
                photoUuid: String,  // 写真 uuid
                uploadUuid: String,  // 写真アップのリクエスト uuid
                withMicUuidList: List<String>, // 近くのユーザーのリスト
                cmemLat: Double,  // 写真のある緯度
                cmemLon: Double,   // 写真のある経度
                routeUuidAssociation: Map<String, String>,
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            // The URL takes no parameters, so photoUuid and uploadUuid reach the server only
            // through the body.
            val cmemMicUrl = DiaUrlBuilder.postCmemMicV1Url()
            // Coordinates are inserted through Double.toString. For example, 35.6812 becomes
            // 35.6812 unquoted, so the fields are JSON numbers. photoUuid and uploadUuid are
            // wrapped in literal quotes without further escaping.
            val body = """
            {
                "dist_mic_uuid_list":${JSONArray(distMicUuidList)},
                "photo_uuid":"$photoUuid",
                "upload_uuid":"$uploadUuid",
                "with_mic_uuid_list":${JSONArray(withMicUuidList)},
                "cmem_lat":$cmemLat,
                "cmem_lon":$cmemLon,
                "route_uuid_association":${JSONObject(routeUuidAssociation)}
            }
            """
            // The whole body is logged, including both uuid lists and the route association map.
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postCmemMicV1ReqTask(responseCb)
            ).execute(cmemMicUrl)
        }

        /**
         * Updates the read and favorite state of one item. The identifying uuids travel in the URL
         * and only the state and coordinates travel in the body.
         */
        fun putCmemMicV1(
                micUuid: String,            // ユーザー uuid
                cmemUuid: String,     // 写真アップのリクエスト uuid
                isAlreadyRead: Boolean,        // 既読かどうか
                isFavorite: Boolean,           // お気に入りかどうか
                cmemLat: Double,            // 写真のある緯度
                cmemLon: Double,            // 写真のある経度
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            // micUuid and cmemUuid select the resource in the path. Calling this twice with the
            // same values sends the same PUT twice.
            val putCmemMicUrl = DiaUrlBuilder.putCmemMicV1Url(micUuid, cmemUuid)
            // The Booleans render as bare true or false literals and the Doubles as bare numbers,
            // so no field in this body is quoted.
            val body = """
            {
                "is_already_read":$isAlreadyRead,
                "is_favorite":$isFavorite,
                "cmem_lat":$cmemLat,
                "cmem_lon":$cmemLon
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.PUT,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    putCmemMicV1ReqTask(responseCb)
            ).execute(putCmemMicUrl)
        }

        /**
         * キャラ関係
         */
        fun getInfoMicV1(type: DiaApiDefine.GetInfoMicV1, uuid: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // The same shape as getInfoUserV1, but against the mic info URL. type.raw selects
                // the lookup kind inside the URL.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getInfoMicV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getInfoMicV1Url(type.raw, uuid))
        }


        /**
         * Passes the None condition with null destination coordinates. The URL builder receives
         * the nulls and decides what query to produce without them.
         */
        fun getListMicV1None(lat: Double, lon: Double, responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                Companion.getListMicV1(
                        DiaApiDefine.GetListMicV1Condition.None,
                        lat, lon,
                        null, null,
                        responseCb
                )

        /**
         * The only one of the three list variants that supplies destination coordinates. DestAngle
         * is passed so the builder can use destLat and destLon together with the current position.
         */
        fun getListMicV1DestAngle(lat: Double, lon: Double, destLat: Double, destLon: Double,
                                  responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                Companion.getListMicV1(
                        DiaApiDefine.GetListMicV1Condition.DestAngle,
                        lat, lon,
                        destLat, destLon,
                        responseCb
                )

        /**
         * Identical to the None variant except for the Free condition value. Both pass null for
         * the destination.
         */
        fun getListMicV1Free(lat: Double, lon: Double, responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                Companion.getListMicV1(
                        DiaApiDefine.GetListMicV1Condition.Free,
                        lat, lon,
                        null, null,
                        responseCb
                )

        /**
         * The shared body of the three public variants. They differ only in the condition and in
         * whether the destination is null, and the same handler factory processes every response.
         */
        private fun getListMicV1(cond: DiaApiDefine.GetListMicV1Condition, lat: Double, lon: Double,
                                 destLat: Double?, destLon: Double?, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getListMicV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getListMicV1Url(cond, lat, lon, destLat, destLon))
        }


        /**
         * Sends the current position and the uuids to pick up. micList is rendered by JSONArray,
         * so an empty list still posts "mic_uuid_list": [].
         */
        fun postActionMicV1Pickup(
                lat: Double,
                lon: Double,
                micList: List<String>,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            val body = """
            {
                "lat": $lat,
                "lon": $lon,
                "mic_uuid_list": ${JSONArray(micList)}
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postActionMicV1PickupReqTask(responseCb)
            ).execute(DiaUrlBuilder.postActionMicV1PickupUrl())
        }

        /**
         * The body has exactly the same shape as the pickup request. Only the URL and the handler
         * factory tell the server and the app that this is a drop.
         */
        fun postActionMicV1Drop(
                lat: Double,
                lon: Double,
                dropMicList: List<String>,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            val body = """
            {
                "lat": $lat,
                "lon": $lon,
                "mic_uuid_list": ${JSONArray(dropMicList)}
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postActionMicV1DropReqTask(responseCb)
            ).execute(DiaUrlBuilder.postActionMicV1DropUrl())
        }

        /**
         * The body carries a fixed "action":"set_dest" alongside the mic uuid and the destination
         * and source coordinates.
         */
        fun postActionMicV1SetDest(
                micUuid: String,
                destLat: Double,
                destLon: Double,
                srcLat: Double,
                srcLon: Double,
                destIsMicair: Boolean,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // micUuid is inserted between literal quotes. All four coordinates are bare Double
            // values.
            val body = """
            {
                "action": "set_dest",
                "mic_uuid": "$micUuid",
                "dest_lat": $destLat,
                "dest_lon": $destLon,
                "src_lat": $srcLat,
                "src_lon": $srcLon
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postActionMicV1SetDestReqTask(responseCb)
            ).execute(DiaUrlBuilder.postActionMicV1SetDestUrl())
        }

        /**
         * Fetches route history for one uuid that is placed in the URL. The request has no body.
         */
        fun getRouteHistoryMicV1(micUuid: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getRouteHistoryMicV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getRouteHistoryMicV1Url(micUuid))
        }

        /**
         * Both domain and routeUuid go to the URL builder, so the request can target a host other
         * than the default one. The body is empty.
         */
        fun getRouteV1(domain: String, routeUuid: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.JSON,
                        "",
                        getRouteV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getRouteV1Url(domain, routeUuid))
        }


        /**
         * ガチャ処理
         */
        fun postInfoMicV1(micUuid: String, reqBody: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // The caller builds reqBody completely. It is logged and sent unchanged as the POST
            // body, so its JSON validity depends on the caller.
            Logger.info("request body -> $reqBody")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    reqBody,
                    postInfoMicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postInfoMicV1Url(micUuid))
        }

        /**
         * マイキャラの情報変更
         */
        fun putMicV1(reqBody: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // Like postInfoMicV1, the JSON comes prebuilt from the caller. The URL has no
            // parameters, so the body alone identifies what changes.
            Logger.info("request body -> $reqBody")

            HttpRequestTask(
                    HttpDefine.Method.PUT,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    reqBody,
                    putMicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.putMicV1Url())
        }

        /**
         * マイクエア情報の取得
         */
        fun getMicairDataV1(lat: Double?=null, lon: Double?=null, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // Both coordinates default to null, so getMicairDataV1 { ... } can be called with
                // only the callback. The nullable values go straight to the URL builder, which
                // handles their absence.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.JSON,
                        "",
                        getMicairDataV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getMicairDataV1Url(lat,lon))
        }

        /**
         * フォロー関連
         */
        fun getFollowPropertyMicV1(micUuid: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // Reads follow data for one mic uuid placed in the URL. The request has no body.
            HttpRequestTask(
                    HttpDefine.Method.GET,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.EMPTY,
                    "",
                    getFollowPropertyMicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getFollowPropertyMicV1Url(micUuid))
        }

        fun postFollowPropertyMicV1(
                micUuid: String,
                targetMicUuidList: List<String>,
                flag: Boolean,
                responseCb: (HttpDefine.StatusCode, String) -> Unit)
        {
            // One request sets the same flag for every uuid in targetMicUuidList. The list goes
            // through JSONArray and flag renders as a bare true or false.
            val body = """
            {
                "mic_uuid": "$micUuid",
                "target_mic_uuid_list": ${JSONArray(targetMicUuidList)},
                "flag": $flag
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postFollowPropertyMicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postFollowPropertyMicV1Url())
        }


        /**
         * ランキング関連
         */
        fun getRankingStatV1(reqType: String,
                             onlyMyCountry: Boolean,
                             countryCode: String,
                             responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel. The
                // other methods use execute, which on current Android runs tasks one at a time on
                // the serial executor, so this one does not queue behind them.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getRankingStatV1ReqTask(responseCb)
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        DiaUrlBuilder.getRankingStatV1Url(reqType, onlyMyCountry, countryCode))
        }

        // 距離トピック
        fun postMoveAffectionMicV1(micUuid: String,
                                   destLat: Double,
                                   destLon: Double,
                                   reqType: DiaApiDefine.MoveAffectType,
                                   flightTime: Long,
                                   responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // request carries the enum's raw value and flight_time the Long unquoted. is_fix_dest
            // is written as the literal true on every call, whatever the arguments.
            val body = """
            {
                "mic_uuid": "$micUuid",
                "dest_lat": $destLat,
                "dest_lon": $destLon,
                "request": "${reqType.raw}",
                "flight_time": $flightTime,
                "is_fix_dest":true
            }
            """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postMoveAffectionMicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postMoveAffectionMicUrl())
        }

        /**
         * Takes the same credential parameters and defaults as postAuthUserV1 and builds the same
         * body without req_type. The log line again shows only the idp.
         */
        fun postIdpUserV1(
                idp: DiaApiDefine.ExternalProviderID,
                twitterUserToken: String = "",
                twitterUserSecret: String = "",
                token: String = "",
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            val body = """
            {
                "idp":"${idp.raw}",
                "user_token":"$twitterUserToken",
                "user_secret":"$twitterUserSecret",
                "token":"$token"
            }
            """
            // 認証情報はログに出さない
            Logger.info("request -> idp:${idp.raw}")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postIdpUserV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postIdpUserV1Url())
        }

        /**
         * Two uuids identify the shared photo in the URL. Unlike getPhotoV1, the callback here
         * receives a String.
         */
        fun getSharedPhotoPublicV1(micUuid: String,cmemUuid: String,responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            HttpRequestTask(
                HttpDefine.Method.GET,
                getHeader(),
                TIMEOUT_INTERVAL,
                HttpDefine.ContentType.EMPTY,
                "",
                getSharedPhotoPublicV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getSharedPhotoPublicV1Url(micUuid,cmemUuid))
        }

        /********
         * Obbファイル
         ********/
        fun getObbFile(fileName: String, filePath: String, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // HttpFileDownloadTask gets emptyMap() headers, so this request carries neither
                // x-api-key nor Authorization. filePath is given to the task as its fourth
                // argument, where the upload task takes the source file, and the file name chooses
                // the URL.
                HttpFileDownloadTask(
                        HttpDefine.Method.GET,
                        emptyMap(),
                        TIMEOUT_INTERVAL,
                        filePath,
                        getObbFileDlTask(responseCb)
                ).execute(DiaUrlBuilder.getObbFile(fileName))
        }

        /**
         * 副アプリ
         */
        fun getListArticleFlyerV1(
                type: DiaApiDefine.GetListArticleFlyerV1,
                searchKey: DiaApiDefine.GetListArticleFlyerV1 = DiaApiDefine.GetListArticleFlyerV1.USER,
                userUuid: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
                // The first request so far to use the Ff header set. searchKey has a default but
                // userUuid after it does not, so a caller that omits searchKey must pass userUuid
                // by name and give responseCb as a named argument or a trailing lambda.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getListArticleFlyerV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getListArticleFlyerV1Url(type.raw, searchKey.raw, userUuid))
        }

        /**
         * Android用のIAP商品定義情報取得
         */
        fun getAndroidDefinitionsProductIapV1(responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // Uses the standard header set rather than the Ff one. The request has no body and
                // fetches from a fixed URL.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getAndroidDefinitionsProductIapV1ReqTask(responseCb)                ).execute(DiaUrlBuilder.getAndroidDefinitionsProductIapV1Url())
        }

        /**
         * Both strings are inserted between literal quotes. The body is built on a single line, so
         * it has none of the whitespace that the triple-quoted bodies carry.
         */
        fun postReceiptIapV1(
                receipt: String,
                signature: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            val body = """{"receipt":"$receipt","signature":"$signature"}"""

            // The logged body includes the receipt and the signature in full.
            Logger.info("request body -> $body")
            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postReceiptIapV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postReceiptIapV1Url())
        }

        /**
         * ユーザポイント取得
         */
        fun getPointMyselfUserV1(responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // Sends a GET with the Ff headers to the same URL that putPointMyselfUserV1 uses.
                // The HTTP method alone separates reading points from adding them.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getPointMyselfUserV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getPointMyselfUserV1Url())
        }

        /**
         * ユーザーポイント加算
         * @param putPoint 加算したいポイント
         */
        fun putPointMyselfUserV1(putPoint :Int, responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // platform is fixed to "google". points_to_add is the Int as given, so for example 50
            // sends {"platform":"google","points_to_add":50}. Zero and negative values are sent
            // unchanged.
            val body = """{"platform":"google","points_to_add":$putPoint}"""

            // A PUT to the URL from getPointMyselfUserV1Url, which is the same one the read call
            // uses, with the Ff headers.
            HttpRequestTask(
                    HttpDefine.Method.PUT,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    putPointMyselfUserV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getPointMyselfUserV1Url())
        }

        /* Fanfun Album */
        fun putPhotoFfV1(
                filePath: String,
                appVer: String,
                userUuid: String,
                time: Long,
                responseCb: (HttpDefine.StatusCode, String) -> Unit
        ) {
            // Unlike putPhotoV1, the URL is derived from filePath itself. appVer, userUuid and
            // time reach only the upload handler, not the builder.
            val url = DiaUrlBuilder.putPhotoFfV1Url(filePath)

            // Uses the Ff header set. url.first is the request target, and the whole url value is
            // passed to putPhotoFfUploadTask for response handling.
            HttpFileUploadTask(
                    HttpDefine.Method.PUT,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    filePath,
                    putPhotoFfUploadTask(appVer, userUuid, time, responseCb, url)
            ).execute(url.first)
        }

        // 副アプリ記事の作成
        fun postArticleFlyerV1Sandwich(title: String,webUrl: String,avatar_type: String, photo_list: List<String>,responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                postArticleFlyerV1(DiaApiDefine.PostArticleFlyerV1.SANDWICHMAN,title,webUrl,avatar_type,photo_list,0.0,0.0,responseCb)

        /**
         * Both public wrappers fix the article type. The Sandwich variant always sends 0.0 for lat
         * and lon, while this Concierge variant forwards the caller's coordinates.
         */
        fun postArticleFlyerV1Concierge(title: String,webUrl: String,avatar_type: String, photo_list: List<String>, lat: Double, lon: Double,responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                postArticleFlyerV1(DiaApiDefine.PostArticleFlyerV1.CONCIERGE,title,webUrl,avatar_type,photo_list,lat,lon,responseCb)

        /**
         * The shared implementation for both article types. It posts with the Ff headers to a URL
         * that takes no parameters.
         */
        private fun postArticleFlyerV1(
                article_type: DiaApiDefine.PostArticleFlyerV1,
                title: String,
                webUrl: String,
                avatar_type: String,
                photo_list: List<String> = emptyList(),
                lat: Double = 0.0, lon: Double = 0.0,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // The URL is built before the body. Its builder takes no arguments, so every article
            // creation posts to the same endpoint.
            val url = DiaUrlBuilder.postArticleFlyerV1()
            // title and url go through JSONObject.quote, which adds the surrounding quotes and
            // escapes quotes, backslashes and control characters. article_type and avatar_type are
            // placed raw between literal quotes. photo_list renders through JSONArray.
            val body = """
                {
                    "article_type":"${article_type.raw}",
                    "title":${JSONObject.quote(title)},
                    "url":${JSONObject.quote(webUrl)},
                    "avatar_type":"${avatar_type}",
                    "photo_list":${JSONArray(photo_list)},
                    "lat":$lat,
                    "lon":$lon
                }
                """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postArticleFlyerV1ReqTask(responseCb)
            ).execute(url)
        }

        // 副アプリ記事の編集
        fun putArticleFlyerV1Sandwich(article_uuid: String,title: String,webUrl: String,avatar_type: String, photo_list: List<String>,responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                putArticleFlyerV1(article_uuid,DiaApiDefine.PostArticleFlyerV1.SANDWICHMAN,title,webUrl,avatar_type,photo_list,0.0,0.0,responseCb)

        /**
         * Same split as the creation wrappers: Sandwich sends 0.0 coordinates and Concierge
         * forwards lat and lon. Both also pass the uuid of the article to edit.
         */
        fun putArticleFlyerV1Concierge(article_uuid: String,title: String,webUrl: String,avatar_type: String, photo_list: List<String>, lat: Double, lon: Double,responseCb: (HttpDefine.StatusCode, String) -> Unit) =
                putArticleFlyerV1(article_uuid,DiaApiDefine.PostArticleFlyerV1.CONCIERGE,title,webUrl,avatar_type,photo_list,lat,lon,responseCb)

        /**
         * Mirrors postArticleFlyerV1. The differences are that article_uuid selects the target
         * through the URL and the method is PUT.
         */
        private fun putArticleFlyerV1(
                article_uuid: String,
                article_type: DiaApiDefine.PostArticleFlyerV1,
                title: String,
                webUrl: String,
                avatar_type: String,
                photo_list: List<String> = emptyList(),
                lat: Double = 0.0, lon: Double = 0.0,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // The article uuid appears only in the URL. The body below is byte-for-byte the same
            // template as the one used for creation.
            val url = DiaUrlBuilder.putArticleFlyerV1(article_uuid)
            // Applies the same quoting rules as creation: JSONObject.quote for title and url, raw
            // insertion for the two type strings, and JSONArray for photo_list.
            val body = """
                {
                    "article_type":"${article_type.raw}",
                    "title":${JSONObject.quote(title)},
                    "url":${JSONObject.quote(webUrl)},
                    "avatar_type":"${avatar_type}",
                    "photo_list":${JSONArray(photo_list)},
                    "lat":$lat,
                    "lon":$lon
                }
                """
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.PUT,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    putArticleFlyerV1ReqTask(responseCb)
            ).execute(url)
        }

        // スケジュールの取得
        fun getScheduleArticleFlyerV1(
                articleUuid: String,
                scheduleUuid: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // Both uuids go into the URL. The request has no body and uses the Ff headers.
                HttpRequestTask(
                    HttpDefine.Method.GET,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.EMPTY,
                    "",
                    getScheduleArticleFlyerV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getScheduleArticleFlyerV1Url(articleUuid,scheduleUuid))
        }

        // スケジュールの作成
        fun postScheduleArticleFlyerV1(
                articleUuid: String,
                lat: Double, lon: Double, range:Long, startTime: Long, endTime: Long, pointConsumeLimit: Int,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // Every field is a bare number. range and the two times are Long and pointConsumeLimit
            // is Int, so none of them is quoted. The article is chosen only through the URL.
            val body = """
            {
                "lat":$lat,
                "lon":$lon,
                "range":$range,
                "start_time":$startTime,
                "end_time":$endTime,
                "point_consume_limit":$pointConsumeLimit
            }
            """
            // Logs the whole schedule body before sending it.
            Logger.info("request body -> $body")

            HttpRequestTask(
                    HttpDefine.Method.POST,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    postScheduleArticleFlyerV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.postScheduleArticleFlyerV1Url(articleUuid))
        }

        // スケジュールの編集
        fun putScheduleArticleFlyerV1(
                articleUuid: String, scheduleUuid: String,
                lat: Double, lon: Double, range:Long, startTime: Long, endTime: Long, pointConsumeLimit: Int,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // Uses the same body template as schedule creation. The target schedule is chosen by
            // the articleUuid and scheduleUuid passed to the URL builder, and the method is PUT.
            val body = """
            {
                "lat":$lat,
                "lon":$lon,
                "range":$range,
                "start_time":$startTime,
                "end_time":$endTime,
                "point_consume_limit":$pointConsumeLimit
            }
            """
            // Logs the whole body, as on creation.
            Logger.info("request body -> $body")

            // Sends a PUT with the Ff headers to the schedule URL built from both uuids.
            HttpRequestTask(
                    HttpDefine.Method.PUT,
                    Companion.getFfHeader(),
                    TIMEOUT_INTERVAL,
                    HttpDefine.ContentType.JSON,
                    body,
                    putScheduleArticleFlyerV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.putScheduleArticleFlyerV1Url(articleUuid, scheduleUuid))
        }

        // 副アプリ記事スケジュールリスト取得
        fun getListScheduleArticleFlyerV1(
                articleUuid: String,
                key: DiaApiDefine.GetListScheduleArticleFlyerV1,
                userUuid: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // key.raw and userUuid go into the URL together with the article uuid. The request
                // has no body.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getListScheduleArticleFlyerV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getListScheduleArticleFlyerV1Url(articleUuid, key.raw, userUuid))
        }

        // 広告記事取得
        fun getArticleFlyerV1(
                articleUuid: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // Fetches one article by uuid with the Ff headers and no body.
                HttpRequestTask(
                HttpDefine.Method.GET,
                Companion.getFfHeader(),
                TIMEOUT_INTERVAL,
                HttpDefine.ContentType.EMPTY,
                "",
                getArticleFlyerV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getArticleFlyerUrl(articleUuid))
        }

        // Diamondの画像Getと同じ
        fun getPhotoV1Ff(photoUuid: String, responseCb: (HttpDefine.StatusCode, ByteArray) -> Unit) {
                // Like getPhotoV1, the callback receives a ByteArray. It uses the Ff headers and a
                // URL built from the photo uuid alone, with no domain argument.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getPhotoV1FfReqTask(responseCb)
                ).execute(DiaUrlBuilder.getPhotoFfUrl(photoUuid))
        }

        // 指定座標付近の広告記事の取得
        fun getPointArticleFlyerV1(lat: Double,lon: Double,isDemo: Boolean = false,responseCb: (HttpDefine.StatusCode, String) -> Unit) {
                // isDemo defaults to false and goes, with the coordinates, to the URL builder. It
                // has no effect on the headers or the body.
                HttpRequestTask(
                        HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        getPointArticleFlyerV1ReqTask(responseCb)
                ).execute(DiaUrlBuilder.getPointArticleFlyerUrl(lat, lon, isDemo))
        }

        // 広告記事リダイレクトURL取得
        fun getRedirectUrlScheduleArticleFlyerV1(
                articleUuid: String,
                scheduleUuid: String,
                responseCb: (HttpDefine.StatusCode, String) -> Unit) {
            // The third URL argument is the fixed string "ident" on every call, next to the two
            // uuids. Only the URL changes between calls.
            HttpRequestTask(
                HttpDefine.Method.GET,
                Companion.getFfHeader(),
                TIMEOUT_INTERVAL,
                HttpDefine.ContentType.EMPTY,
                "",
                getRedirectUrlScheduleArticleFlyerV1ReqTask(responseCb)
            ).execute(DiaUrlBuilder.getRedirectUrlScheduleArticleFlyerUrl(articleUuid, scheduleUuid, "ident"))
        }

        // 疎通確認用
        fun testApi(cb: (Int, String) -> Unit) {
                // The callback takes an Int status instead of HttpDefine.StatusCode.
                HttpRequestTask(HttpDefine.Method.GET,
                        Companion.getFfHeader(),
                        TIMEOUT_INTERVAL,
                        HttpDefine.ContentType.EMPTY,
                        "",
                        testApiReqTask(cb)
                ).execute(DiaUrlBuilder.testApiUrl())
        }
    }
}
