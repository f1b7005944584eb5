/*
 * Holds the route as a list of drop-off coordinates, and updateRoute replaces it whole while
 * leaving currentRouteIndex unchanged.
 */
package jp.co.pelrira.diamond.ui.startup

import com.mapbox.mapboxsdk.geometry.LatLng

import jp.co.pelrira.diamond.model.Route

class RouteViewModel {
    var route: MutableList<LatLng> = mutableListOf()
    var currentRouteIndex: Int = 0

    fun updateRoute(src: List<Route>) {
        route = src.map { LatLng(it.dropLat, it.dropLon) }.toMutableList()
    }
}
