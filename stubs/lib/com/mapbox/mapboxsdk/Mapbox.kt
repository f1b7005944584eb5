// Stand-in for the Mapbox Maps SDK v9 entry point (com.mapbox.mapboxsdk.Mapbox): holds the context and token only.
package com.mapbox.mapboxsdk

import android.content.Context

class Mapbox private constructor(val applicationContext: Context, val accessToken: String?) {
    companion object {
        private var instance: Mapbox? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, accessToken: String?): Mapbox =
            instance ?: Mapbox(context.applicationContext ?: context, accessToken).also { instance = it }
    }
}
