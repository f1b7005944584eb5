/*
 * Photo detail callbacks for refresh, errors, a share URL and a possibly null bitmap.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.graphics.Bitmap

interface IPhotoDetail {
    fun updateView()
    fun onErrorOccurred(errMsg: String)
    fun completedGetSharedPhotoPublic(shareUrl: String)
    fun loadedPhoto(bmp: Bitmap?)
}
