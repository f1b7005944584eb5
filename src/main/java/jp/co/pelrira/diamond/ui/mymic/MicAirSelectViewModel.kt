/*
 * Holds map selection state for placing the mic: the fetched mic info, an optional newly chosen
 * point and the active selection mode. getMyMicLocation reads the mic's last mesh position from
 * infoMicResult. getSelectLocation hands out a copy of the chosen point, or null when none is set.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.model.MicAir

class MicAirSelectViewModel {
    var infoMicResult: DiaApiModel.Companion.GetInfoMicResult? = null
    var lstMicAir: List<MicAir>? = null
    var newSelectLatLng: LatLng? = null

    /* MicAirSelect */
    private var mSelectedState: EnSelectedState = EnSelectedState.LOCATION

    /*-----------------------------------------*
     * Properties
     *-----------------------------------------*/

    var selectedState: EnSelectedState
        get() = mSelectedState
        set(value) {
            // Plain pass-through to the private backing field, which starts at LOCATION.
            mSelectedState = value
        }

    /*-----------------------------------------*
     * Enumeration Constants
     *-----------------------------------------*/

    enum class EnSelectedState(val raw: Int) {
        NONE(0),
        LOCATION(10),
        /**
         * AIR_PORT is in this enum but not in GoalViewModel's enum of the same name.
         */
        AIR_PORT(20),
        CANCEL(30)
    }

    /*-----------------------------------------*
     * Publics
     *-----------------------------------------*/

    fun getMyMicLocation(): LatLng?{
        // Null when infoMicResult, its mic or its mesh is null; otherwise the mesh's last latitude
        // and longitude.
        infoMicResult?.let {
            it.mic?.mesh?.let { mesh ->
                val myMicLatitude = mesh.lastLat
                infoMicResult?.let { res ->
                    res.mic?.mesh?.let { m ->
                        val myMicLongitude = m.lastLon
                        return LatLng(myMicLatitude, myMicLongitude)
                    }
                }
            }
        }
        return null
    }

    fun getSelectLocation(): LatLng?{
        // Builds a fresh LatLng from newSelectLatLng, so callers never get the stored instance
        // itself.
        newSelectLatLng?.let {
            return LatLng(it.latitude, it.longitude)
        }
        return null
    }

}
