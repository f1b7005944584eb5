/*
 * Builds the full request URLs for the app's communication code, with one companion member per
 * endpoint so callers need no instance. Most endpoints start from
 * DiaApplication.instance.diaApiBaseUrl, which is read again on every call. The notice property
 * uses BASE_URL, the flyer, point and Ff photo endpoints use FF_BASE_URL, and a few build an https
 * URL from a host name. Path pieces and query values are joined by plain string concatenation, so
 * numbers and booleans appear in their Kotlin toString form. The two photo upload helpers return a
 * pair of URLs: the image target first, then the same name with .json appended.
 */
package jp.co.pelrira.diamond.communication

import java.util.UUID

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaApplication.Companion.BASE_URL
import jp.co.pelrira.diamond.DiaApplication.Companion.FF_BASE_URL
import jp.co.pelrira.diamond.extension.stringToHashSha256

class DiaUrlBuilder {
    companion object {
        /**
         * A custom getter, so BASE_URL is read on each access rather than once when the companion
         * is created.
         */
        val noticeDataV1Url: String
            get() = BASE_URL + "/v1/data/notice"

        fun getInfoUserV1Url(type: String, uuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/user/info?req_type=" + type + "&user_uuid=" + uuid
        }

        fun getListPhotoUrl(lat: Double, lon: Double, range: Int): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/photo/list?lat=" + lat + "&lon=" + lon + "&range=" + range
        }

        /**
         * The host comes from the caller instead of a base URL constant; only the https scheme and
         * the path are fixed here.
         */
        fun getPhotoUrl(domain: String, photoUuid: String): String {
            return "https://" + domain + "/v1/photo/" + photoUuid
        }

        fun postCmemMicV1Url(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/cmem"
        }

        fun putCmemMicV1Url(micUuid: String, cmemUuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/" + micUuid + "/cmem/" + cmemUuid
        }

        /**
         * Same path as postInfoMicV1Url, but the query also carries req_type before the mic uuid.
         */
        fun getInfoMicV1Url(type: String, uuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/info?req_type=" + type + "&mic_uuid=" + uuid
        }

        fun postAuthUserV1Url(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/user/auth"
        }

        fun postActionMicV1PickupUrl(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/action/pickup"
        }

        fun postActionMicV1DropUrl(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/action/drop"
        }

        fun postActionMicV1SetDestUrl(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/action"
        }

        fun getListMicV1Url(
            condition: DiaApiDefine.GetListMicV1Condition,
            lat: Double,
            lon: Double,
            destLat: Double?,
            destLon: Double?
        ): String {
            // Doubles print as Kotlin renders them, e.g. lat 35.0 gives lat=35.0 rather than
            // lat=35.
            var url =  DiaApplication.instance.diaApiBaseUrl + "/v1/mic/list?condition=" + condition.raw + "&lat=" + lat + "&lon=" + lon
            // dest_lat and dest_lon are checked separately, so either can appear alone: with
            // destLat null and destLon 139.7 the URL ends in &lon=...&dest_lon=139.7.
            if (destLat != null) {
                url += "&dest_lat=" + destLat
            }
            if (destLon != null) {
                url += "&dest_lon=" + destLon
            }
            return url
        }

        fun putPhotoV1Url(uuid: String, lat: Double, lon: Double, time: Long): Pair<String, String> {
            // The upload name comes from uuid, lat, lon and time joined as text and passed through
            // stringToHashSha256, so the same four inputs always yield the same name.
            val hash = (uuid + lat + lon + time).stringToHashSha256()
            // The first URL is the image target upload_<hash>.jpg, and the second is that same
            // name plus .json.
            return Pair(DiaApplication.instance.diaApiBaseUrl + "/v1/photo/upload_" + hash + ".jpg", DiaApplication.instance.diaApiBaseUrl + "/v1/photo/upload_" + hash + ".jpg" + ".json")
        }

        fun getRouteHistoryMicV1Url(micUuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/history/route?mic_uuid=" + micUuid
        }

        fun getRouteV1Url(domain: String, routeUuid: String): String {
            return "https://" + domain + "/v1/route/" + routeUuid
        }

        fun postInfoMicV1Url(micUuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/info?mic_uuid=" + micUuid
        }

        fun putMicV1Url(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic"
        }

        fun getMicairDataV1Url(lat: Double? = null, lon: Double? = null): String {
            // The query is dropped only when both values are null. If just one is given, both keys
            // are still written, and the null one prints as the text null, e.g. lat=35.0&lon=null.
            return if (lat == null && lon == null) {
                DiaApplication.instance.diaApiBaseUrl + "/v1/data/micair"
            } else {
                DiaApplication.instance.diaApiBaseUrl + "/v1/data/micair?lat=" + lat + "&lon=" + lon
            }
        }

        fun getFollowPropertyMicV1Url(micUuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/property/follow?mic_uuid=" + micUuid
        }

        fun postFollowPropertyMicV1Url(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/property/follow"
        }

        fun getRankingStatV1Url(type: String, onlyMyCountry: Boolean, countryCode: String): String {
            // Booleans render as true or false, e.g. only_my_country=false.
            return DiaApplication.instance.diaApiBaseUrl + "/v1/stat/ranking?req_type=" + type + "&only_my_country=" + onlyMyCountry + "&country=" + countryCode
        }

        fun postMoveAffectionMicUrl(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/mic/affection/move"
        }

        fun postIdpUserV1Url(): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/user/idp"
        }

        fun getSharedPhotoPublicV1Url(micUuid: String, cmemUuid: String): String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/public/photo/shared?mic_uuid=" + micUuid + "&cmem_uuid=" + cmemUuid
        }

        fun getObbFile(fileName: String): String {
            // Built from ASSET_HOST with a fixed https scheme and /obb/ path, not from either base
            // URL.
            return "https://" + DiaApplication.ASSET_HOST + "/obb/$fileName"
        }

        fun getListArticleFlyerV1Url(
            reqType: String,
            searchKey: String,
            value: String

        ): String {
            // searchKey is used twice, once as the value of key and once as the name of the next
            // parameter. So searchKey a with value b gives key=a&a=b&req_type=....
            return FF_BASE_URL + "/v1/flyer/article/list?key=" + searchKey + "&" + searchKey + "=" + value + "&req_type=" + reqType
        }

        fun getAndroidDefinitionsProductIapV1Url():String{
            return DiaApplication.instance.diaApiBaseUrl + "/v1/iap/product/definitions/android"
        }

        fun postReceiptIapV1Url() :String {
            return DiaApplication.instance.diaApiBaseUrl + "/v1/iap/receipt"
        }

        fun getPointMyselfUserV1Url() : String {
            return FF_BASE_URL + "/v1/user/myself/point"
        }

        fun postArticleFlyerV1() : String {
            return FF_BASE_URL + "/v1/flyer/article"
        }

        fun putArticleFlyerV1(article_uuid:String) : String{
            return FF_BASE_URL + "/v1/flyer/article/" + article_uuid
        }

        fun putPhotoFfV1Url(filePath: String): Pair<String, String> {
            // A fresh random UUID is drawn per call, so two calls for the same file give different
            // names. The caller must keep the returned pair rather than rebuild it.
            val uuid = UUID.randomUUID().toString()
            // Takes the text after the last dot, so photo.tmp.png gives png, while a path with no
            // dot yields the whole path.
            val extension = filePath.split(".").last()
            return Pair(FF_BASE_URL + "/v1/photo/upload_" + uuid + "." + extension, FF_BASE_URL + "/v1/photo/upload_" + uuid + "." + extension + ".json")
        }

        fun getScheduleArticleFlyerV1Url(articleUuid:String, scheduleUuid:String) :String {
            // Produces exactly the same string as putScheduleArticleFlyerV1Url.
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid + "/schedule/" + scheduleUuid
        }

        fun postScheduleArticleFlyerV1Url(articleUuid:String) : String {
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid + "/schedule"
        }

        fun putScheduleArticleFlyerV1Url(articleUuid:String, scheduleUuid:String) : String {
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid + "/schedule/" + scheduleUuid
        }

        fun getListScheduleArticleFlyerV1Url(articleUuid:String, key:String, userUuid: String) : String {
            // Uses the same doubled-key pattern as getListArticleFlyerV1Url: key k gives
            // key=k&k=<userUuid>.
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid + "/schedule/list?key=" + key + "&" +  key + "=" + userUuid
        }

        fun getPhotoFfUrl(photoUuid: String) : String{
            return FF_BASE_URL + "/v1/photo/" + photoUuid
        }

        fun getArticleFlyerUrl(articleUuid:String) : String {
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid
        }

        fun getPointArticleFlyerUrl(lat:Double, lon:Double, demo: Boolean) : String {
            // demo renders as true or false in the query.
            return FF_BASE_URL + "/v1/flyer/article/point?lat=" + lat + "&lon=" + lon + "&demo=" + demo
        }

        fun getRedirectUrlScheduleArticleFlyerUrl(articleUuid:String, scheduleUuid: String, ident: String) : String {
            return FF_BASE_URL + "/v1/flyer/article/" + articleUuid + "/schedule/" + scheduleUuid + "/url/redirect?ident=" + ident
        }

        fun testApiUrl(): String {
            // Uses TEST_HOST with a fixed /ip path instead of any API base URL.
            return "https://" + DiaApplication.TEST_HOST + "/ip"
        }
    }
}
