/*
 * Converts dp to pixels by multiplying by the display density; at density 3.0, 16 dp gives 48 px.
 */
package jp.co.pelrira.diamond.util

import android.content.Context

/**
 * Screen density helpers: pixels ÷ scale factor = dp.
 */
object LayoutUtil {
    fun scaleFactor(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun convertDpToPx(context: Context, dp: Float): Float {
        return dp * scaleFactor(context)
    }

    /**
     * Widens the Int to Float and uses the same conversion.
     */
    fun convertDpToPx(context: Context, dp: Int): Float {
        return convertDpToPx(context, dp.toFloat())
    }
}
