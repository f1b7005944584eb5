/*
 * Holds the point data and concierge list that callers push in, and steps a per-instance cursor
 * through a fixed, shared tutorial script. Both data values are replaced wholesale through their
 * update methods and read back through read-only properties. getConciergeIntroModel returns one
 * script entry per call and returns null once the script runs out. initializeConcierge rewinds the
 * cursor, so it must be called before the tutorial is replayed.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.Concierge
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Point

class ConListViewModel {
/**
 * コンシェルジュ一覧/チュートリアルのViewModelクラス
 *
 */

    private var mPointModel = Point(0, 0)

    /**
     * Stays empty until updateFlierListModel or createDummy assigns a list.
     */
    private var mFlierListModel: List<Concierge> = emptyList()

    val flierListModel: List<Concierge>
        get() = mFlierListModel

    /**
     * Re-read from the current Point on every access, so it reflects the latest updatePointModel.
     */
    val remainingPoint: String
        get() = mPointModel.remainingPoint.toString()
    /**
     * The property getter already takes the JVM name getRemainingPoint, so this function needs
     * another JVM name to avoid a clash; Kotlin callers still call it as getRemainingPoint().
     */
    @JvmName("remainingPointFn") fun getRemainingPoint() = remainingPoint

    /**
     * Index of the next script entry to consider: 0 after construction or initializeConcierge, and
     * at most the script size after the last read.
     */
    private var mCurrentMsgNum: Int = 0

    /** ポイント情報更新  */
    fun updatePointModel(value: Point) {
        this.mPointModel = value
    }

    /** コンシェルジュ一覧情報更新  */
    fun updateFlierListModel(value: List<Concierge>) {
        this.mFlierListModel = value
    }

    fun initializeConcierge() {
        // Without this reset, a finished tutorial stays finished, because every later
        // getConciergeIntroModel call returns null.
        mCurrentMsgNum = 0
    }

    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // This end check runs before any read, so the index can never go past the list.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }
        // The post-increment reads the entry at the cursor and then advances it, so the next call
        // moves on. Starting from 0, the first call returns entry 0 and leaves the cursor at 1.
        val explanationModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // Skip entries that have neither a message nor a highlight
        if (explanationModel.isMsgEmpty() && !explanationModel.isHighLight) {
            return getConciergeIntroModel()
        }
        return explanationModel
    }

    /**
     * Replaces any list set through updateFlierListModel with two fixed entries that differ only
     * in their boolean argument.
     */
    fun createDummy() {
        mFlierListModel = listOf(
            Concierge("","VAMOS", "", "",emptyList(),true,34.6815033,135.1790588),
            Concierge("","VAMOS", "", "",emptyList(),false,34.6815033,135.1790588)
        )
    }

    companion object {

        /**
         * Kept in the companion, so all instances share one script while each keeps its own
         * cursor. Entries are returned in list order, and the order of this list is the order of
         * the tutorial.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE: List<ConciergeExplanationModel>

        init {
            LIST_CONCIERGE_INTRO_DEFINE = listOf(

                ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0010, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0011, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0020, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0021, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0030, R.drawable.concierge_pose_01, null),

                ConciergeExplanationModel(R.string.TUTO_CON_0031, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0040, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0041, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0042, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1040, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1041, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1042, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0050, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0051, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0052, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0060, R.drawable.concierge_pose_01, null),

                ConciergeExplanationModel(R.string.TUTO_CON_0061, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0070, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0071, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0072, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0080, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0081, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0082, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_CON_0083, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1050, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1051, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1060, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1070, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1071, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1072, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(R.string.TUTO_SAND_1073, R.drawable.concierge_pose_01, null),
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_cl_flier_icon)),
                ConciergeExplanationModel(R.string.TUTO_SAND_1160, R.drawable.concierge_pose_01, listOf(R.id.tutorial_cl_flier_icon)),
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_plus)),
                ConciergeExplanationModel(R.string.TUTO_SAND_1170, R.drawable.concierge_pose_01, listOf(R.id.tutorial_btn_plus)),
                ConciergeExplanationModel(
                    -1,
                    -1,
                    listOf(R.id.tutorial_btn_point_frame, R.id.tutorial_bt_point, R.id.tutorial_point_bonus)
                ),
                ConciergeExplanationModel(
                    R.string.TUTO_SAND_1180,
                    R.drawable.concierge_pose_01,
                    listOf(R.id.tutorial_btn_point_frame, R.id.tutorial_bt_point, R.id.tutorial_point_bonus)
                )
            )
        }
    }

}
