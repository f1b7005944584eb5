/*
 * Holds only a file path; flyerImage asks BitmapIO to load the bitmap on every read.
 */
package jp.co.pelrira.diamond.ui.ad

import android.graphics.Bitmap

import java.io.Serializable

import jp.co.pelrira.diamond.util.BitmapIO

class FlyerPageModel(private val filePath: String) : Serializable {
    val flyerImage: Bitmap?
        get() = BitmapIO.getBitmapFromFilePath(filePath)
}
