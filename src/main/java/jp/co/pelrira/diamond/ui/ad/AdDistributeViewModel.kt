/*
 * Holds the state of the ad distribution screen: the selected article's UUID and title, the
 * fetched schedule list, and a cursor into a fixed concierge tutorial script. Nullable backing
 * fields read as an empty string or an empty list until they are set. The presenter fills the
 * schedules through updateViewModel or createDummy. getConciergeIntroModel walks the script after
 * initializeConcierge resets the cursor.
 */
package jp.co.pelrira.diamond.ui.ad

import java.util.Date

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Schedule

class AdDistributeViewModel {

    private var mArticleUuid: String? = null
    private var mArticleTitle: String? = null
    private var mScheduleList: List<Schedule>? = null
    val articleUuid: String
        get() = mArticleUuid ?: ""
    val articleTitle: String
        get() = mArticleTitle ?: ""
    val scheduleList: List<Schedule>
        get() = mScheduleList ?: emptyList()

    fun updateViewModel(list: List<Schedule>) {
        mScheduleList = list
    }

    fun updateArticleUuid(uuid: String, articleTitle: String) {
        mArticleUuid = uuid
        mArticleTitle = articleTitle
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside scheduleList, including before any
     * list is loaded.
     */
    fun getScheduleUuid(index: Int) : String {
        return scheduleList[index].uuid
    }

    //////////////////////////////////////
    // Concierge Define
    companion object {
        /**
         * Entries with -1 for both IDs carry only highlight targets, and their order sets the
         * tutorial sequence.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(
                R.string.TUTO_SAND_3010,
                R.drawable.concierge_pose_02
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                highLight = listOf(
                    R.id.ad_fl_root
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_SAND_1160,
                R.drawable.concierge_pose_02,
                highLight = listOf(
                    R.id.ad_fl_root
                )
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                highLight = listOf(
                    R.id.tutorial_btn_plus
                )
            ),
            ConciergeExplanationModel(
                R.string.TUTO_SAND_1170,
                R.drawable.concierge_pose_03,
                highLight = listOf(
                    R.id.tutorial_btn_plus
                )
            )
        )
    }

    private var mCurrentMsgNum : Int = 0

    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    /**
     * @return : 出せるメッセージがClearした場合はnull
     */
    fun getConciergeIntroModel() : ConciergeExplanationModel? {
        // Once every entry has been consumed, this returns null until initializeConcierge resets
        // the cursor.
        if(LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null;
        }
        // The post-increment advances the cursor even for entries that are then skipped, so each
        // entry is visited at most once per pass.
        val ret = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // to Skip ConciergeExplanationModel when its message and highlight Id are empty.
        if(ret.isMsgEmpty && !ret.isHighLight) {
            // The recursion moves on to the next entry and ends with null when the script runs
            // out.
            return getConciergeIntroModel()
        }
        return ret
    }
    /**
     * Builds one placeholder schedule whose timestamps are now and one hour later (3600 * 1000
     * ms), so the concierge tutorial has a row to show without an API call.
     */
    fun createDummy() {
        mScheduleList = listOf(
            Schedule(
                "", "", "",
                Date().time,
                Date().time,
                Date().time + (3600 * 1000),
                0.0, 0.0,
                0, 0,
                4000, 0, 0
            )
        )
    }
}
