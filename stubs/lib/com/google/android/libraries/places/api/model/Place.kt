// Stand-in for the Google Places SDK's Place: a found place with its id, name and coordinates.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, LAT_LNG }

    override fun toString(): String = "Place{id=$id, name=$name, latLng=$latLng}"
}
