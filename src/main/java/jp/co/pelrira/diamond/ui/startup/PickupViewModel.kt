/*
 * Holds map layer and marker tag constants and the pickup mic list, derives the device position
 * from MicDataManager, and steps through a fixed sequence of concierge tutorial messages. Call
 * initializeConcierge to reset the message cursor; each later getConciergeIntroModel call then
 * returns the next usable entry, or null once the list is used up.
 */
package jp.co.pelrira.diamond.ui.startup

import com.mapbox.mapboxsdk.geometry.LatLng
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.ListMic

class PickupViewModel {

    companion object {
        const val DEF_FRAME_SCALE = 1.0f
        const val DEF_ICON_SCALE = 0.67f

        const val LAYER_ID_MY_DEVICE = "layer_my_device"

        const val TAG_MARKER_DEVICE_1 = "tag_marker_device_1"
        const val TAG_MARKER_DEVICE_2 = "tag_marker_device_2"
        const val TAG_MARKER_DEVICE_3 = "tag_marker_device_3"

        const val TAG_MARKER_MIC_FRAME = "tag_marker_my_mic_frame"
        const val TAG_MARKER_ARROW_1 = "tag_marker_arrow_1"
        const val TAG_MARKER_ARROW_2 = "tag_marker_arrow_2"
        /**
         * Format pattern for per-icon tags; formatting it with index 2 yields
         * "tag_marker_mic_icon_2".
         */
        const val TAG_MARKER_FMT_MIC_ICON = "tag_marker_mic_icon_%d"

        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST007_0010, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST007_0020, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST007_0030, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST007_0040, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.TUTO_ST007_0050, R.drawable.concierge_pose_01, null),
            ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_01, null)
        )
    }

    var lstPickupMic: ListMic? = null
    private var mCurrentMsgNum = 0

    /**
     * Reads the manager on every access, with no caching, and yields a position only when both
     * latitude and longitude are non-null.
     */
    val myDeviceLatlng: LatLng? get() {
        MicDataManager.instance.latitude?.let { latitude ->
            MicDataManager.instance.longitude?.let { longitude ->
                return LatLng(latitude, longitude)
            }
        }
        return null
    }

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // After the cursor passes the last of the eight entries, every call returns null until
        // initializeConcierge sets the cursor back to zero.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }

        // Entries with no message and no highlight are skipped
        val conciergeExplanationModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        return if (conciergeExplanationModel.isMsgEmpty && !conciergeExplanationModel.isHighLight) {
            getConciergeIntroModel()
        } else {
            return conciergeExplanationModel
        }
    }
}
