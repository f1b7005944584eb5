/*
 * Scales a bitmap to fit its longer side while keeping the aspect ratio, so a 400x200 bitmap with
 * w=100 becomes 100x50.
 */
package jp.co.pelrira.diamond.extension

import android.graphics.Bitmap

fun Bitmap.resize(w: Int, h: Int): Bitmap {
    val scale = if (this.width >= this.height) w.toDouble() / this.width else h.toDouble() / this.height
    return Bitmap.createScaledBitmap(this, (this.width * scale).toInt(),
            (this.height * scale).toInt(), true)
}
