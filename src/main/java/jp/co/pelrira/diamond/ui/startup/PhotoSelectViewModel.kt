/*
 * Holds the two page lists of the photo-select screen and the concierge script it steps through.
 * setServerPhotos rebuilds the server list from the fetched photos, while addPageLocalPhoto only
 * appends. updateAnimationType must run before isShowConcierge or finishConcierge, because both
 * choose the jump-out or sucked-into preference flag by mIsJumpOut.
 */
package jp.co.pelrira.diamond.ui.startup

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.model.Photo
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * Photo lists (server and local) of the photo-select screen, the animation type it was opened
 * with, and the concierge script.
 */
class PhotoSelectViewModel {

    enum class EnScreenState {
        Downloading,
        Animation,
        Concierge,
        Normal
    }

    val listPhotoServer = mutableListOf<PhotoSlidePageViewModel>()
    val listPhotoLocal = mutableListOf<PhotoSlidePageViewModel>()

    // true: the mics jumped out (drop), false: sucked into
    private var mIsJumpOut = true

    // 現在表示しているコンシェルジュのメッセージNo.
    private var mCurrentMsgNum = 0

    /**
     * JvmName is needed because the property listPhotoServer already has a JVM getter named
     * getListPhotoServer; without it the two would clash, and the same holds for the local list
     * below.
     */
    @JvmName("listPhotoServerOf")
    fun getListPhotoServer(): List<PhotoSlidePageViewModel> = listPhotoServer

    @JvmName("listPhotoLocalOf")
    fun getListPhotoLocal(): List<PhotoSlidePageViewModel> = listPhotoLocal

    fun updateAnimationType(isJumpOut: Boolean) {
        mIsJumpOut = isJumpOut
    }

    fun setServerPhotos(photos: List<Photo>) {
        // Read once, so every server page gets the same drop-mic list.
        val lstDropMic = MicDataManager.getInstance().lstDropMicUuid
        listPhotoServer.clear()
        photos.forEach {
            listPhotoServer.add(PhotoSlidePageViewModel(it, false, it.photoUuid, it.thumbnailUuid, lstDropMic))
        }
    }

    fun addPageLocalPhoto(filePath: String, lstDropMic: List<Mic>?) {
        // Local pages have no Photo and empty uuids; the file path is set after construction.
        listPhotoLocal.add(PhotoSlidePageViewModel(null, true, "", "", lstDropMic).apply { photoPath = filePath })
    }

    /**
     * A null preference counts as first time.
     */
    val isShowConcierge: Boolean
        get() {
            // A new PreferenceIO is made on every read, so each read reflects the stored flag at
            // that moment.
            val pref = PreferenceIO(DiaApplication.instance.applicationContext)
            return (if (mIsJumpOut) pref.isFirstPhotoSelectJumpOut else pref.isFirstPhotoSelectSuckedInto) ?: true
        }

    fun finishConcierge() {
        val pref = PreferenceIO(DiaApplication.instance.applicationContext)
        // Only the flag of the current animation type is cleared, so the other type still shows
        // its concierge the first time.
        if (mIsJumpOut) pref.isFirstPhotoSelectJumpOut = false else pref.isFirstPhotoSelectSuckedInto = false
    }

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) return null
        // Returns the entry and then advances: with four entries the calls give indexes 0 to 3,
        // and every later call gives null until initializeConcierge resets the index to 0.
        return LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
    }

    companion object {
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(R.string.TUTO_ST006_0010, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST006_0020, R.drawable.concierge_pose_02, listOf(R.id.tutorial_pager_server_photo_list)),
            ConciergeExplanationModel(R.string.TUTO_ST006_0030, R.drawable.concierge_pose_02, listOf(R.id.tutorial_pager_local_photo_list)),
            ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_03, null)
        )
    }
}
