/*
 * A mutable holder filled field by field; latlng and filePath are computed on each read, giving
 * 0.0, 0.0 and an empty string while unset.
 */
package jp.co.pelrira.diamond.model

import com.mapbox.mapboxsdk.geometry.LatLng

import java.io.File

/**
 * The Exif attributes read from an image file: position, time taken and orientation.
 */
class ExifAttrModel {
    var file: File? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var time: Long = 0L
    var orientation: Int? = null

    val latlng: LatLng
        get() = LatLng(lat, lon)

    val filePath: String
        get() = file?.path ?: ""
}
