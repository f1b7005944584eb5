/*
 * Holds session state shared across screens in one process-wide instance. It keeps the user's UUID
 * and login result, the last known coordinates, MIC lists, the route association map and a
 * commemorative photo in progress. The fields start null or empty and are set by callers. The two
 * location getters replace missing values with 0.0.
 */
package jp.co.pelrira.diamond.manager

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.DiaApiResult
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.UserProperty
import jp.co.pelrira.diamond.provider.CountryInfoProvider
import jp.co.pelrira.diamond.util.PreferenceIO

class MicDataManager {

    companion object {

        private var sInstance: MicDataManager? = null

        // Callers read the singleton as a property.
        @get:JvmName("instanceProperty")
        val instance: MicDataManager get() = getInstance()

        /*
         * シングルトン.
         * 以下のデータを保持する.
         * Mapのルートを参照するためのAssociation ID
         * 自分が保持しているMicのUUID
         */

        fun getInstance(): MicDataManager {

            if (this.sInstance == null) {
                synchronized(this) {
                    if (this.sInstance == null) {
                        this.sInstance = MicDataManager()
                    }
                }
            }

            return this.sInstance!!
        }
    }

    var userUuid: String = ""

    var loggedUserInfo: DiaApiResult<UserProperty>? = null

    var latitude : Double? = null
    var longitude : Double? = null
    /**
     * Each missing coordinate becomes 0.0, so before any location is set this returns (0.0, 0.0).
     */
    fun getLatlng() : LatLng {
        return LatLng(this.latitude ?: 0.0, this.longitude ?: 0.0)
    }

    /*
     * 目的地の緯度経度. 初期値は推奨国の目的地.
     */
    fun getInitialGoalLocation(): LatLng {
        // With no stored country name, "JP" is used. If the country lookup fails or a destination
        // string is not a number, that coordinate alone becomes 0.0; for example, destLat "abc"
        // yields latitude 0.0 while longitude may still parse.
        val locale = PreferenceIO(DiaApplication.instance.applicationContext).recommendedCountryName ?: "JP"

        return LatLng(
            CountryInfoProvider.getInstance().country(locale)?.destLat?.toDoubleOrNull() ?: 0.0,
            CountryInfoProvider.getInstance().country(locale)?.destLon?.toDoubleOrNull() ?: 0.0
        )
    }

    // uUID in My MIC
    var lstMicUuid: List<String>? =  null
    var lstDropMicUuid : List<Mic>? = null

    var followMicList: List<Mic>? = null

    var micBasicInfo: DiaApiModel.Companion.GetInfoMicResult? = null

    var tmpCommemorativePhoto: CommemorativePhoto? = null

    /*
     * MICとRoute ID(Association ID)の紐付き.
     */
    var mapRouteAssociation: Map<String, String>? =  null

}
