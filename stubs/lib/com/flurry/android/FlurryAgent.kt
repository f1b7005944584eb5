// Stand-in for the Flurry analytics SDK (FlurryAgent, FlurryPerformance): each event is written to the log only.
package com.flurry.android

import android.content.Context
import android.util.Log

object FlurryPerformance {
    const val ALL = 1
}

object FlurryAgent {
    private const val TAG = "FlurryAgent"

    @JvmStatic
    fun logEvent(eventId: String) {
        Log.i(TAG, eventId)
    }

    class Builder {
        private var logLevel = Log.WARN

        fun withLogEnabled(enabled: Boolean): Builder = this
        fun withDataSaleOptOut(optOut: Boolean): Builder = this
        fun withCaptureUncaughtExceptions(capture: Boolean): Builder = this
        fun withIncludeBackgroundSessionsInMetrics(include: Boolean): Builder = this
        fun withLogLevel(level: Int): Builder = apply { logLevel = level }
        fun withPerformanceMetrics(metrics: Int): Builder = this

        fun build(context: Context, apiKey: String) {
            Log.println(logLevel, TAG, "session started (stand-in, nothing is sent)")
        }
    }
}
