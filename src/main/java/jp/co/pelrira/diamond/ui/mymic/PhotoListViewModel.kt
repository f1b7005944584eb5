/*
 * Keeps the in-memory list of photo rows. matchingPhotos replaces the list with copies of the
 * given photos. Later calls find a single row by uuid and swap in a changed copy of its photo
 * rather than editing it in place.
 */
package jp.co.pelrira.diamond.ui.mymic

import jp.co.pelrira.diamond.model.CommemorativePhoto

class PhotoListViewModel{

	private val mPhotos: MutableList<PhotoListItemModel> = mutableListOf()		//…表示する思い出の写真
	private var mPreviousAlreadyRead: Boolean = false

	var dispFavorite: Boolean = false

	val photos get() = mPhotos
	/**
	 * Builds a new list on every read, so changing the returned list leaves mPhotos untouched.
	 */
	val favoritePhotos get() = mPhotos.filter { it.commemorativePhoto.is_favorite }.toMutableList()
	val previousAlreadyRead get() = mPreviousAlreadyRead

    fun updatePreviousAlreadyRead(isAlreadyRead: Boolean) {
        mPreviousAlreadyRead = isAlreadyRead
    }

    fun isCompletedFetchTmb(): Boolean {
        // True when every row has a thumbnail path, and also true for an empty list.
        val missItem = mPhotos.firstOrNull{ !it.isCompletedDownloadTmb() }
        return missItem == null
    }

	fun matchingPhotos(photos: List<CommemorativePhoto>) {
	    mPhotos.clear()

		for (photo in photos) {
		    mPhotos.add(PhotoListItemModel(photo.copy()))
		}
	}

	fun completeDownloadThumbnail(uuid: String, path: String) {
		// Unknown uuids are ignored, and with duplicate uuids only the first match changes.
		val model = mPhotos.firstOrNull { it.commemorativePhoto.uuid == uuid }
		model?.thumbnailPath = path
	}

	fun updateIsAlreadyRead(uuid: String) {
	    mPhotos.firstOrNull { it.commemorativePhoto.uuid == uuid }?.apply {
            commemorativePhoto = commemorativePhoto.copy(is_already_read = true)
        }
	}

	fun updateFavarite(uuid: String, value: Boolean) {
		mPhotos.firstOrNull { it.commemorativePhoto.uuid == uuid }?.apply {
			commemorativePhoto = commemorativePhoto.copy(is_favorite = value)
		}
	}
}
