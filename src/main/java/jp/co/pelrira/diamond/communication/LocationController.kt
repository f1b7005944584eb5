/*
 * Provides one shared location requester that registers a single listener with the Android
 * LocationManager for both GPS and network updates, and passes each fix to one stored callback on
 * the main thread. Callers get the object through getInstance, start updates with
 * requestLocationUpdates and stop them with removeLocationUpdates. All callers share the listener
 * and the callback field, so a newer request replaces the earlier callback. On API 23 and above, a
 * denied location permission makes the callback receive three nulls instead.
 */
package jp.co.pelrira.diamond.communication

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 位置情報コントローラクラス
 */
class LocationController {
    companion object {
        private var instance: LocationController? = null
        /**
         * Lazy creation with a double check: the first read skips the lock once the instance
         * exists, and the second read inside the lock stops two threads that both passed the first
         * check from building two controllers.
         */
        fun getInstance(): LocationController {
            var tmp = instance
            if (tmp == null) {
                synchronized(this) {
                    tmp = instance
                    if (tmp == null) {
                        tmp = LocationController()
                        instance = tmp
                    }
                }
            }
            return tmp!!
        }
    }

    /**
     * Null when the system service is not a LocationManager; every use goes through ?. so requests
     * and removal then do nothing.
     */
    private val mLocationManager: LocationManager?

    init {
        mLocationManager =
            DiaApplication.instance.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    private var mResultCallback: ((latitude: Double?, longitude: Double?, time: Long?) -> Unit)? =
        null

    fun requestLocationUpdates(
        timeout: Boolean = true,
        resultCallback: ((latitude: Double?, longitude: Double?, time: Long?) -> Unit)
    ) {
        // Runtime checks apply only from API 23; fine location is checked before coarse, and
        // either denial returns before the callback is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when {
                PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                    DiaApplication.instance.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) -> {
                    // After the nulls are delivered, removeLocationUpdates unregisters the shared
                    // listener, so updates started by an earlier request also stop.
                    GlobalScope.launch(Dispatchers.Main) {
                        resultCallback(null, null, null)
                        removeLocationUpdates()
                    }
                    return
                }
                PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                    DiaApplication.instance.applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) -> {
                    GlobalScope.launch(Dispatchers.Main) {
                        resultCallback(null, null, null)
                        removeLocationUpdates()
                    }
                    return
                }
            }
        }

        // Stored before registering so the first fix finds it; this overwrites any earlier
        // caller's callback.
        mResultCallback = resultCallback

        try {
            mLocationManager?.run {
                // Minimum interval 100 ms and minimum distance 1 m; both providers feed the same
                // listener, so fixes from either may arrive in any order.
                requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    100L,
                    1f,
                    mLocationListener
                )

                requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    100L,
                    1f,
                    mLocationListener
                )
            }
        } catch (e: Exception) {
            // If the GPS registration throws, the network registration is skipped; the callback
            // stays stored but is not called.
            Logger.err(e.localizedMessage ?: "unknown error.")
        }
    }

    fun removeLocationUpdates() {
        Logger.info("removeLocationUpdates")
        mLocationManager?.removeUpdates(mLocationListener)
    }

    private val mLocationListener: LocationListener = object : LocationListener {
        // Null locations are ignored; the callback is read when the posted block runs, so a
        // callback stored in between receives the fix.
        override fun onLocationChanged(location: Location?) {
            location?.let {
                Logger.info(it.toString())
                GlobalScope.launch(Dispatchers.Main) {
                    mResultCallback?.invoke(it.latitude, it.longitude, it.time)
                }
            }
        }

        override fun onProviderDisabled(provider: String?) {
        }

        override fun onProviderEnabled(provider: String?) {
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }
}
