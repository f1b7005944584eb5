/*
 * View callbacks for a loaded photo bitmap, view refresh and goal refresh.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.graphics.Bitmap

interface IDepartureMic {
    fun loadedPhoto(bmp: Bitmap)
    fun updateView()
    fun updateGoal()
}
