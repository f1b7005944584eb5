/*
 * Wraps one commemorative photo with its thumbnail and photo paths, where an empty path means that
 * download hasn't finished.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.model.CommemorativePhoto

class PhotoListItemModel(
        var commemorativePhoto: CommemorativePhoto
) {
    var thumbnailPath: String = ""
    var photoPath: String = ""

    fun isCompletedDownloadTmb(): Boolean {
        return thumbnailPath.isNotEmpty()
    }

    fun isCompletedDownloadPhoto(): Boolean {
        return photoPath.isNotEmpty()
    }
}
