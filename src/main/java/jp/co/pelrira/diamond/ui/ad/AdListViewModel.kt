/*
 * Holds the state behind an ad list screen: a list of Sandwichman items, a Point whose remaining
 * value is shown as text, and a cursor into a fixed concierge tutorial script. Callers push data
 * in through the update methods and read it back through the properties; nothing here loads data
 * itself. The tutorial is played by calling initializeConcierge, then calling
 * getConciergeIntroModel repeatedly until it returns null. Every call moves a shared counter
 * forward, so the order of calls decides which step is returned.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Point
import jp.co.pelrira.diamond.model.Sandwichman

class AdListViewModel {

    /** 広告リストモデル */
    private var mFlierListModel: List<Sandwichman> = emptyList()

    /**
     * Starts from Point(0, 0), so remainingPoint can be read before updatePointModel is first
     * called.
     */
    private var mPointModel: Point = Point(0, 0)

    val remainingPoint
        get() = mPointModel.remainingPoint.toString()
    /**
     * The property getter already uses the JVM name getRemainingPoint, so this function needs a
     * different JVM name to avoid a clash. It returns the same string.
     */
    @JvmName("remainingPointFn") fun getRemainingPoint() = remainingPoint

    val flierListModel
        get() = mFlierListModel

    /** コンシェルジュのセリフ再生中の場合、現在の発話カウンタ */
    private var mCurrentMsgNum: Int = 0


    /**
     * Replaces the stored reference, so later reads of remainingPoint use this value.
     */
    fun updatePointModel(value: Point){
        mPointModel = value
    }

    /**
     * Assigns the given list reference as is, replacing the previous list or the dummy data.
     */
    fun updateFlierListModel(value: List<Sandwichman>){
        mFlierListModel = value
    }

    /**
     * コンシェルジュのセリフ再生カウンタをクリア
     */
    fun initializeConcierge() {
        // Without this reset, a second run of the tutorial would continue from wherever the
        // counter stopped, or get null right away.
        mCurrentMsgNum = 0
    }

    /**
     * コンシェルジュのセリフデータを取得
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // The script has 27 entries (indices 0 to 26). Once the counter reaches 27, every call
        // returns null until initializeConcierge is called.
        if (LIST_CONCIERGE_INTRO_DEFINE.size > mCurrentMsgNum) {
            // The post-increment reads the current entry and advances, so the counter always
            // points at the next unread entry.
            val model = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
            return when {
                // An entry with an empty message and no highlight is skipped by recursing. The
                // counter has already moved past it, so, for example, a skip at index 5 would
                // return index 6 instead.
                model.isMsgEmpty() && !model.isHighLight() -> getConciergeIntroModel()
                else -> model
            }
        }
        return null
    }

    /**
     * Overwrites any list set through updateFlierListModel with two fixed items that differ only
     * in the distributed flag.
     */
    fun createDummy(){
        mFlierListModel = listOf(
            Sandwichman(
                uuid = "",
                title = "VAMOS",
                avatarType = "",
                url = "",
                photoList = emptyList(),
                distributed = true
            ),
            Sandwichman(
                uuid = "",
                title = "VAMOS",
                avatarType = "",
                url = "",
                photoList = emptyList(),
                distributed = false
            )
        )
    }

    /**
     * The script is shared by all instances. Entries 21, 23 and 25 carry only highlight targets,
     * and each is followed by an entry with the same targets plus a message and image.
     */
    companion object {
        // コンシェルジュチュートリアルの説明文言リスト
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01), // 0
            ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01), // 1
            ConciergeExplanationModel(R.string.TUTO_SAND_1010, R.drawable.concierge_pose_01), // 2
            ConciergeExplanationModel(R.string.TUTO_SAND_1011, R.drawable.concierge_pose_01), // 3
            ConciergeExplanationModel(R.string.TUTO_SAND_1020, R.drawable.concierge_pose_01), // 4
            ConciergeExplanationModel(R.string.TUTO_SAND_1021, R.drawable.concierge_pose_01), // 5
            ConciergeExplanationModel(R.string.TUTO_SAND_1022, R.drawable.concierge_pose_01), // 6
            ConciergeExplanationModel(R.string.TUTO_SAND_1023, R.drawable.concierge_pose_01), // 7
            ConciergeExplanationModel(R.string.TUTO_SAND_1030, R.drawable.concierge_pose_01), // 8
            ConciergeExplanationModel(R.string.TUTO_SAND_1031, R.drawable.concierge_pose_01), // 9
            ConciergeExplanationModel(R.string.TUTO_SAND_1032, R.drawable.concierge_pose_01), // 10
            ConciergeExplanationModel(R.string.TUTO_SAND_1040, R.drawable.concierge_pose_01), // 11
            ConciergeExplanationModel(R.string.TUTO_SAND_1041, R.drawable.concierge_pose_01), // 12
            ConciergeExplanationModel(R.string.TUTO_SAND_1042, R.drawable.concierge_pose_01), // 13
            ConciergeExplanationModel(R.string.TUTO_SAND_1050, R.drawable.concierge_pose_01), // 14
            ConciergeExplanationModel(R.string.TUTO_SAND_1051, R.drawable.concierge_pose_01), // 15
            ConciergeExplanationModel(R.string.TUTO_SAND_1060, R.drawable.concierge_pose_01), // 16
            ConciergeExplanationModel(R.string.TUTO_SAND_1070, R.drawable.concierge_pose_01), // 17
            ConciergeExplanationModel(R.string.TUTO_SAND_1071, R.drawable.concierge_pose_01), // 18
            ConciergeExplanationModel(R.string.TUTO_SAND_1072, R.drawable.concierge_pose_01), // 19
            ConciergeExplanationModel(R.string.TUTO_SAND_1073, R.drawable.concierge_pose_01), // 20
            ConciergeExplanationModel(highLight = listOf(R.id.title_offer)), // 21
            ConciergeExplanationModel(
                messageId = R.string.TUTO_SAND_1160,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.title_offer)
            ), // 22
            ConciergeExplanationModel(highLight = listOf(R.id.tutorial_btn_plus)), // 23
            ConciergeExplanationModel(
                messageId = R.string.TUTO_SAND_1170,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(R.id.tutorial_btn_plus)
            ), // 24
            ConciergeExplanationModel(
                highLight = listOf(
                    R.id.tutorial_btn_point_frame,
                    R.id.tutorial_bt_point,
                    R.id.title_statistics
                )
            ), // 25
            ConciergeExplanationModel(
                messageId = R.string.TUTO_SAND_1180,
                imageId = R.drawable.concierge_pose_01,
                highLight = listOf(
                    R.id.tutorial_btn_point_frame,
                    R.id.tutorial_bt_point,
                    R.id.title_statistics
                )
            ) // 26
        )
    }
}
