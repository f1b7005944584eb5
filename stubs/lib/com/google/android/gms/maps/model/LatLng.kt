// Stand-in for Google Play services' maps LatLng, the coordinate type of the Places stand-in's Place.
package com.google.android.gms.maps.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) {
    override fun toString(): String = "lat/lng: ($latitude,$longitude)"
}
