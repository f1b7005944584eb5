/*
 * Keeps the distribution screen's state: the selected article, the fetched schedule list, and a
 * cursor into a fixed sequence of concierge intro steps. Getters turn unset values into an empty
 * string or an empty list, so callers never receive null. getConciergeIntroModel returns one step
 * per call until the sequence ends, and initializeConcierge restarts it.
 */
package jp.co.pelrira.diamond.ui.concierge

import java.util.Date

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule

class ConDistributeViewModel {
    private var mArticleUuid: String? = null
    private var mArticleTitle: String? = null
    private var mScheduleList: List<Schedule>? = null
    private var mCurrentMsgNum = 0

    fun getArticleUuid(): String {
        return mArticleUuid ?: ""
    }

    fun getArticleTitle(): String {
        return mArticleTitle ?: ""
    }

    fun getScheduleList(): List<Schedule> {
        return mScheduleList ?: listOf()
    }

    fun updateViewModel(list: List<Schedule>) {
        // Replaces any earlier list, including the placeholder from createDummy.
        mScheduleList = list
    }

    fun updateArticleUuid(uuid: String, articleTitle: String) {
        mArticleUuid = uuid
        mArticleTitle = articleTitle
    }

    fun getScheduleUuid(index: Int): String {
        // Throws if index is outside the current list, including when no list has been set.
        return getScheduleList()[index].uuid
    }

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // Once the cursor passes the last step, null signals the end of the sequence.
        if (LIST_CONCIERGE_INTRO_DEFINE.count() <= mCurrentMsgNum) {
            return null
        }
        // The post-increment advances the cursor even when this entry is then skipped, so a
        // skipped entry is never returned later.
        val result = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // Skip entries that neither show a message nor highlight a view
        if (result.isMsgEmpty() && !result.isHighLight()) {
            // The recursion stops after at most the four defined entries.
            return getConciergeIntroModel()
        }
        return result
    }

    fun createDummy() {
        // Builds a single schedule from the current time, with one timestamp one hour (3,600,000
        // ms) ahead.
        mScheduleList = listOf(Schedule("", "", "",
                Date().time,
                Date().time,
                Date().time + 3600_000,
                0.0, 0.0, 0, 0, 4000, 0, 0))
    }

    companion object {
        /**
         * Steps are returned in this list order.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
                ConciergeExplanationModel(-1, -1, listOf(R.id.con_distribute_recycler_view)),
                ConciergeExplanationModel(R.string.TUTO_SAND_1160, R.drawable.concierge_pose_02, listOf(R.id.con_distribute_recycler_view)),
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_plus)),
                ConciergeExplanationModel(R.string.TUTO_SAND_1170, R.drawable.concierge_pose_03, listOf(R.id.tutorial_btn_plus))
        )
    }
}
