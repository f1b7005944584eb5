package jp.co.pelrira.diamond.ui.ad

import android.graphics.Bitmap

import jp.co.pelrira.diamond.util.BitmapIO

class FlyerPageModel(private val filePath: String) {
    /**
     * The getter decodes the file on every access and caches nothing.
     */
    val flyerImage: Bitmap?
        get() = BitmapIO.getBitmapFromFilePath(filePath)
}
