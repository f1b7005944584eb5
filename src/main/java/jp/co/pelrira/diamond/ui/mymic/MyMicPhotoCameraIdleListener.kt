/*
 * Works as a one-shot camera idle listener. On the first idle it unregisters itself, then on the
 * main thread it opens the given photo through the presenter. It passes the photo's id, read and
 * favourite flags, and coordinates.
 */
package jp.co.pelrira.diamond.ui.mymic

import com.mapbox.mapboxsdk.maps.MapboxMap
import jp.co.pelrira.diamond.model.CommemorativePhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyMicPhotoCameraIdleListener(private val activity : MyMicActivity,
                                   private val latestPhoto : CommemorativePhoto
) :
    MapboxMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        // Removed before acting so that later camera stops do not open the photo again.
        activity.mMapBox?.removeOnCameraIdleListener(this)
        GlobalScope.launch(Dispatchers.Main) {
            // A latitude or longitude of exactly 0.0 counts as missing and falls back to the cmem
            // value.
            activity.mPresenter.onClickPhoto(
                latestPhoto.uuid,
                latestPhoto.is_already_read,
                latestPhoto.is_favorite,
                if (latestPhoto.lat == 0.0) latestPhoto.cmemLat else latestPhoto.lat,
                if (latestPhoto.lon == 0.0) latestPhoto.cmemLon else latestPhoto.lon
            )
        }
    }

}
