/*
 * Process-wide singleton that holds the start-up notice and the photo the map should move to;
 * instance and getInstance return the same object. MyMicActivity reads the selected uuid and
 * resets it, so a value that is set acts only once.
 */
package jp.co.pelrira.diamond

import jp.co.pelrira.diamond.model.Notice

/**
 * Data shared across screens for the life of the process: the notice and the commemorative photo
 * chosen to be shown on the map.
 */
class DiaGenericDataStore private constructor() {

    companion object {
        @JvmField
        val instance = DiaGenericDataStore()

        fun getInstance(): DiaGenericDataStore = instance
    }

    /** The notice read at start-up. */
    var noticeData: Notice? = null

    /** The commemorative photo the map screen moves to, empty when none. */
    private var mSelectedCommemorativePhotoUuid: String = ""

    /**
     * The API host of a region, as the notice names it; empty before the notice is read.
     */
    fun getDomain(region: String): String {
        // Gives an empty string both when no notice is loaded and when the notice has no domain
        // for the region.
        return noticeData?.getDomain(region) ?: ""
    }

    fun setSelectedCommemorativePhotoUuid(uuid: String) {
        mSelectedCommemorativePhotoUuid = uuid
    }

    fun getSelectedCommemorativePhotoUuid(): String {
        return mSelectedCommemorativePhotoUuid
    }
}
