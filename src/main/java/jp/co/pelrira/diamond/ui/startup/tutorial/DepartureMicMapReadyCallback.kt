/*
 * Applies a remote style to the ready map, and only once that style has loaded adds the vector
 * tile source, has the activity set up its managers and marker resources, and then runs
 * completion.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.TileSet
import com.mapbox.mapboxsdk.style.sources.VectorSource

/** マップの準備完了イベントで取得したMap情報をフィールドにセットする。 */
class DepartureMicMapReadyCallback(private val activity: DepartureMicActivity, private val completion: () -> Unit): OnMapReadyCallback {
    override fun onMapReady(mapbox: MapboxMap) {
        this.activity.mMapBox = mapbox
        mapbox.setStyle(Style.Builder().fromUri("https://resources.mapservice.example/styles/osm/style.json")) {
            // The source is registered under the id "id", so layers that draw from it must use
            // that same id.
            it.addSource(VectorSource("id", TileSet("2.1.0", "https://map.mapservice.example/data/v3/{z}/{x}/{y}.pbf")))
            this.activity.initializeManagerOnMap(it)
            this.activity.loadMarkerResource(it)
            // Runs inside the style-loaded block, so callers can rely on the style, source and
            // markers being ready.
            completion()
        }
    }
}
