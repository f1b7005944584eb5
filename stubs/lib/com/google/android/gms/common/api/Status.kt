// Stand-in for Google Play services' common API results (Status, ApiException) used by the Places and sign-in stand-ins.
package com.google.android.gms.common.api

class Status(val statusCode: Int, val statusMessage: String?) {
    override fun toString(): String = "Status{statusCode=$statusCode, resolution=null, message=$statusMessage}"
}

class ApiException(val status: Status) : Exception("${status.statusCode}: ${status.statusMessage ?: ""}") {
    val statusCode: Int get() = status.statusCode
}
