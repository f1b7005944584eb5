/*
 * Serves a mic's profile figures as display strings and steps through a fixed concierge tutorial
 * script. On construction it reads the distance-unit preference and takes the current basic info
 * from MicDataManager. Every getter reads only that snapshot, so fetch must be called again to
 * show newer data. Absent fields fall back to zero or an empty string. The tutorial is walked by a
 * cursor that initializeConcierge resets and getConciergeIntroModel advances.
 */
package jp.co.pelrira.diamond.ui.profile

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.DiaApiModel
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class ProfileViewModel {

    /**
     * The script order matters: each view gets a highlight-only step followed by a message step
     * that keeps the same view highlighted. The first four entries and the last carry a message
     * with no highlight.
     */
    companion object {
        // Entries without a message (-1) only highlight the given views
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(
                messageId = R.string.TUTO_ST005_0010,
                imageId = R.drawable.concierge_pose_01,
                highLight = null
            ),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_ST005_0011,
                imageId = R.drawable.concierge_pose_01,
                highLight = null
            ),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0010,
                imageId = R.drawable.concierge_pose_01,
                highLight = null
            ),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0020,
                imageId = R.drawable.concierge_pose_01,
                highLight = null
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_paw_pad)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0030,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_paw_pad)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_phone)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0040,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_phone)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_liked)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0050,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_liked)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_human_feet)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0060,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_human_feet)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_carried)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0070,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_carried)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_btn_kuni_list)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0080,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_btn_kuni_list)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_btn_rank)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0090,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_btn_rank)
            ),
            ConciergeExplanationModel(messageId = -1, imageId = -1, highLight = listOf(R.id.tutorial_btn_follow_frame)),
            ConciergeExplanationModel(
                messageId = R.string.TUTO_PR001_0100,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_btn_follow_frame)
            ),
            ConciergeExplanationModel(
                messageId = R.string.MSG_TUTORIAL_8040,
                imageId = R.drawable.concierge_pose_01,
                highLight = null
            ),
        )
    }
    /**
     * Index of the next script entry to hand out. It only grows until initializeConcierge sets it
     * back to 0.
     */
    private var mCurrentMsgNum: Int = 0
    /**
     * True selects kilometres, and a missing preference also means kilometres. It is read once in
     * init, so a later change to the preference does not affect an existing instance.
     */
    private val mCurrentDistanceUnit: Boolean
    /**
     * Snapshot that every getter reads. It stays null if the manager has no info, and the getters
     * then return their defaults.
     */
    var micBasicInfo: DiaApiModel.Companion.GetInfoMicResult? = null

    /**
     * mCurrentDistanceUnit has no initializer, so it must be assigned here before the object can
     * be used.
     */
    init {
        val context = DiaApplication.instance.applicationContext
        val preferenceIo = PreferenceIO(context)
        mCurrentDistanceUnit = preferenceIo.isKm ?: true
        fetch()
    }

    fun getMicName(): String {
        micBasicInfo?.mic?.basic?.let {
            return it.name ?: ""
        }
        return ""
    }

    fun getMicSex(): String {
        return micBasicInfo?.mic?.basic?.sex ?: ""
    }

    fun getMicAge(): String {
        // A missing age gives "0", not an empty string as for name and sex.
        return (micBasicInfo?.mic?.basic?.currentAge ?: 0).toString()
    }

    fun getIineCount(): String {
        val iine = micBasicInfo?.owner?.photoFaved ?: 0
        return iine.toString()
    }

    fun getCountryCount(): String {
        // Uses the size of the stored visit history list, so an absent list counts as 0.
        val size = micBasicInfo?.mic?.ope?.visitedCountryHistory?.size ?: 0
        return size.toString()
    }

    fun getCarriedCount(): String {
        val carriedCount = micBasicInfo?.mic?.carriedCount ?: 0
        return carriedCount.toString()
    }

    fun getCarryCount(): String {
        val carryCount = micBasicInfo?.owner?.carryCount ?: 0
        // Only this getter appends a label; a count of 3 becomes "3" followed by the LBL_MIC
        // string.
        return carryCount.toString() + DiaApplication.instance.applicationContext.getString(R.string.LBL_MIC)
    }

    fun getFollowerCount(): String {
        return (micBasicInfo?.mic?.followedCount ?: 0).toString()
    }

    fun getCarriedDistance(): String {
        val CarriedDistance = micBasicInfo?.mic?.carriedDistance ?: 0L
        // Distances are passed on as metres, and DistanceUtil formats them in the unit chosen at
        // construction.
        return if (mCurrentDistanceUnit)
            DistanceUtil.meterToKilometerString(CarriedDistance)
        else
            DistanceUtil.meterToMileString(CarriedDistance)
    }

    fun getCarryDistance(): String {
        val carryDistance = micBasicInfo?.owner?.carryDistance ?: 0L
        return if (mCurrentDistanceUnit)
            DistanceUtil.meterToKilometerString(carryDistance)
        else
            DistanceUtil.meterToMileString(carryDistance)
    }

    fun fetch() {
        // Replaces the whole snapshot; views must call the getters again to see the change.
        micBasicInfo = MicDataManager.getInstance().micBasicInfo
    }

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    /**
     * Returns the entry at the cursor and advances it, so each call yields the next step. Past the
     * end it returns null and leaves the cursor unchanged. For example, with the cursor at 4 it
     * returns the tutorial_paw_pad highlight step and leaves the cursor at 5.
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) return null
        val model = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // An entry with neither a message nor a highlight is skipped by recursing to the following
        // one. The cursor has already moved, so the recursion ends at the list size.
        return if (model.isMsgEmpty && !model.isHighLight) getConciergeIntroModel()
        else model
    }
}
