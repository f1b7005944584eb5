/*
 * Plays an AnimationDrawable once and reports its end: start() posts stop() on a Handler after the
 * summed frame durations, and stop() cancels that post, halts the drawable and notifies the
 * listener.
 */
package jp.co.pelrira.diamond.extension

import android.graphics.drawable.AnimationDrawable
import android.os.Handler

class ExAnimationDrawable(val drawable: AnimationDrawable,
                          val listener: OnAnimationStateListener? = null) {
    interface OnAnimationStateListener {
        fun onAnimationEnd() {}
    }

    private var endCallback: Runnable? = null
    private var handler = Handler()

    fun isRunning() = drawable.isRunning
    /**
     * Sums every frame's duration in milliseconds, so three frames of 100 ms give 300.
     */
    fun getTotalDuration() =
            (0 until drawable.numberOfFrames).sumBy { drawable.getDuration(it) }.toLong()

    fun stop() {
        endCallback?.let { handler.removeCallbacks(it) }
        drawable.stop()
        listener?.onAnimationEnd()
    }

    fun start() {
        drawable.start()
        val callback = Runnable { stop() }
        endCallback = callback
        handler.postDelayed(callback, getTotalDuration())
    }
}
