/*
 * Holds the IDs and the fetched Schedule for the detail screen and turns schedule fields into
 * display strings. Until updateModel runs, each getter falls back to an empty string or zero. It
 * also walks a fixed list of concierge explanation entries. initializeConcierge resets the cursor,
 * and each call to getConciergeIntroModel returns the next usable entry, or null once the list is
 * used up.
 */
package jp.co.pelrira.diamond.ui.concierge

import java.util.Date
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule
import jp.co.pelrira.diamond.util.DistanceUtil
import jp.co.pelrira.diamond.util.PreferenceIO

class ConDetailViewModel() {

    private var mArticleUuid: String? = null
    private var mScheduleUuid: String? = null
    private var mArticleTitle: String? = null
    private var mSchedule: Schedule? = null

    /**
     * Index of the next entry in LIST_CONCIERGE_INTRO_DEFINE. Only getConciergeIntroModel advances
     * it, and only initializeConcierge resets it.
     */
    private var mCurrentMsgNum: Int = 0

    /**
     * These getters return an empty string before updateUuid runs, and the presenter sends those
     * values to the API unchanged.
     */
    val articleUuid: String
        get() = mArticleUuid ?: ""

    val scheduleUuid: String
        get() = mScheduleUuid ?: ""

    val title: String
        get() = mArticleTitle ?: ""

    fun updateUuid(article: String, schedule: String, articleTitle: String) {

        mArticleUuid = article
        mScheduleUuid = schedule
        mArticleTitle = articleTitle
    }

    fun updateModel(schedule: Schedule) {

        mSchedule = schedule
    }

    /**
     * Returns false when no schedule is loaded. Otherwise it compares the current epoch
     * milliseconds with startTime, so the button shows only before the schedule begins.
     */
    fun isShowEditButton(): Boolean {
        return mSchedule?.let {
            val now = Date().time
            now < it.startTime
        } ?: false
    }

    fun getPlaceName(): String {

        // With no schedule this yields "0, 0". The text is the raw coordinate pair, not a
        // looked-up place name.
        val lat = mSchedule?.lat ?: 0L
        val lon = mSchedule?.lon ?: 0L
        return "" + lat + ", " + lon
    }

    fun getArea(): String {

        // range is passed on as meters and formatted in kilometers or miles. A null isKm
        // preference counts as not true, so it falls to miles.
        val range = (mSchedule?.range ?: 0).toLong()

        val context = DiaApplication.instance.applicationContext
        return if (PreferenceIO(context).isKm == true) {
            DistanceUtil.meterToKilometerString(range)
        } else {
            DistanceUtil.meterToMileString(range)
        }
    }

    fun getStartTime(): String {

        // Returns "" when no schedule is loaded, and also when the date formatting extension
        // returns null.
        val time = mSchedule?.startTime ?: return ""
        return Date(time).toString("yyyy-MM-dd HH:mm") ?: ""
    }

    fun getEndTime(): String {

        val time = mSchedule?.endTime ?: return ""
        return Date(time).toString("yyyy-MM-dd HH:mm") ?: ""
    }

    fun getPointLimit(): String {
        val point = mSchedule?.pointConsumeLimit ?: 0
        return point.toString()
    }

    fun getConsumedPoint(): String {
        val point = mSchedule?.consumedPoint ?: 0
        return point.toString()
    }

    fun getViewCount(): String {
        val count = mSchedule?.viewCount ?: 0
        return count.toString()
    }

    fun getUrlViewCount(): String {
        val count = mSchedule?.urlReferenceCount ?: 0
        return count.toString()
    }

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {

        // At or past the end of the list the result is null, and it stays null until
        // initializeConcierge resets the cursor.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }

        // The cursor moves forward before the entry is checked, so skipped entries are used up as
        // well.
        val model = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]

        // Entries without a message and without a highlight are skipped
        return if (model.isMsgEmpty && !model.isHighLight) {

            // Recursion goes on to the next entry. Its depth is bounded by the number of entries
            // left in the list.
            getConciergeIntroModel()
        } else {
            model
        }
    }

    companion object {
        /**
         * Each frame-specific message is preceded by an entry that has -1 for both message and
         * image but targets the same frame. A null frame list marks an entry that targets no
         * frame.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(

                // 主催負担ポイント
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_cell_lost_point_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_5010, R.drawable.concierge_pose_01, listOf(R.id.tutorial_cell_lost_point_frame)),

                // 広告閲覧数
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_cell_ad_seen_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_5020, R.drawable.concierge_pose_01, listOf(R.id.tutorial_cell_ad_seen_frame)),

                // URL参照数
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_cell_url_seen_frame)),
                ConciergeExplanationModel(R.string.TUTO_SAND_5030, R.drawable.concierge_pose_02, listOf(R.id.tutorial_cell_url_seen_frame)),
                ConciergeExplanationModel(R.string.TUTO_CON_3010, R.drawable.concierge_pose_02, null),
                ConciergeExplanationModel(R.string.TUTO_CON_3011, R.drawable.concierge_pose_02, null),

                ConciergeExplanationModel(R.string.TUTO_CON_3020, R.drawable.concierge_pose_03, null),
                ConciergeExplanationModel(R.string.TUTO_CON_3021, R.drawable.concierge_pose_03, null),
                ConciergeExplanationModel(R.string.TUTO_CON_3022, R.drawable.concierge_pose_03, null),
                ConciergeExplanationModel(R.string.TUTO_CON_3023, R.drawable.concierge_pose_03, null),
                ConciergeExplanationModel(R.string.TUTO_CON_3030, R.drawable.concierge_pose_03, null),

                ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_04, null)
        )
    }
}
