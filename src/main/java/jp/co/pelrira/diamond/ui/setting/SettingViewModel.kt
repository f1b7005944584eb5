/*
 * Steps through a fixed tutorial script for the settings screen, returning one entry per call to
 * getConciergeIntroModel and null once the script is used up. A single private counter holds the
 * position: initializeConcierge sets it back to zero, and each fetch reads the entry at the
 * counter and then advances it. Each entry carries a message string, a concierge pose drawable and
 * an optional list of view ids. An entry for which isMsgEmpty() is true and isHighLight() is false
 * is passed over within the same call.
 */
package jp.co.pelrira.diamond.ui.setting

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel

class SettingViewModel {

    // 現在表示しているコンシェルジュのメッセージNo.
    private var mCurrentMsgNum: Int = 0

    /**
     * コンシェルジュの状態の初期化
     */
    fun initializeConcierge() {
        // Needed before the script can be shown again, because the counter otherwise stays past
        // the last entry and every later fetch returns null.
        mCurrentMsgNum = 0
    }

    /**
     * チュートリアルの文言登録
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {

        // The bounds check comes first so an exhausted script returns null instead of indexing
        // past the end; with 21 entries (idx 0–20) the counter reaches 21 after the last one is
        // returned.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) return null
        // Post-increment returns the entry at the old counter and moves on, e.g. a counter of 3
        // yields idx 3 and leaves 4.
        val model =  LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]

        // When the entry is skipped, the method recurses to the next index, so one call may
        // consume several entries; the size check above ends the recursion, at worst with null.
        return if (!model.isMsgEmpty() || model.isHighLight()) model else getConciergeIntroModel()
    }

    /**
     * From idx 4 to idx 19 the entries come in pairs: one with -1 for both message and pose plus a
     * view-id list, then one with the same view ids plus a message and pose.
     */
    companion object {
        // メッセージもハイライトも無い項目は読み飛ばされる
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
                //idx=0
                ConciergeExplanationModel(R.string.TUTO_ST005_0010, R.drawable.concierge_pose_01, null),
                //idx=1
                ConciergeExplanationModel(R.string.TUTO_ST005_0011, R.drawable.concierge_pose_01, null),
                //idx=2
                ConciergeExplanationModel(R.string.TUTO_SE001_0010, R.drawable.concierge_pose_01, null),
                //idx=3
                ConciergeExplanationModel(R.string.TUTO_PR001_0020, R.drawable.concierge_pose_02, null),
                //idx=4
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.tutorial_avatar_frame,
                                R.id.tutorial_sand_frame,
                                R.id.tutorial_btn_chindon,
                                R.id.tutorial_btn_pencil_chindon)),
                //idx=5
                ConciergeExplanationModel(R.string.TUTO_SE001_0020, R.drawable.concierge_pose_02,
                        listOf(R.id.tutorial_avatar_frame,
                                R.id.tutorial_sand_frame,
                                R.id.tutorial_btn_chindon,
                                R.id.tutorial_btn_pencil_chindon)),
                //idx=6
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.tutorial_avatar_frame,
                                R.id.tutorial_con_frame,
                                R.id.tutorial_bt_concierge,
                                R.id.tutorial_btn_pencil_concierge)),
                //idx=7
                ConciergeExplanationModel(R.string.TUTO_SE001_0030, R.drawable.concierge_pose_02,
                        listOf(R.id.tutorial_avatar_frame,
                                R.id.tutorial_con_frame,
                                R.id.tutorial_bt_concierge,
                                R.id.tutorial_btn_pencil_concierge)),
                //idx=8
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.tutorial_btn_setting_detail)),
                //idx=9
                ConciergeExplanationModel(R.string.TUTO_SE001_0040, R.drawable.concierge_pose_02,
                        listOf(R.id.tutorial_btn_setting_detail)),
                //idx=10
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.tutorial_body_middle_frame,
                                R.id.tutorial_btn_mail)),
                //idx=11
                ConciergeExplanationModel(R.string.TUTO_SE001_0050, R.drawable.concierge_pose_03,
                        listOf(R.id.tutorial_body_middle_frame,
                                R.id.tutorial_btn_mail)),
                //idx=12
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.tutorial_body_middle_frame,
                                R.id.tutorial_bt_qa)),
                //idx=13
                ConciergeExplanationModel(R.string.TUTO_SE001_0060, R.drawable.concierge_pose_03,
                        listOf(R.id.tutorial_body_middle_frame,
                                R.id.tutorial_bt_qa)),
                //idx=14
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.div_btn_center,
                                R.id.tutorial_btn_readme)),
                //idx=15
                ConciergeExplanationModel(R.string.TUTO_SE001_0070, R.drawable.concierge_pose_03,
                        listOf(R.id.div_btn_center,
                                R.id.tutorial_btn_readme)),
                //idx=16
                ConciergeExplanationModel(-1, -1,
                        listOf(R.id.div_btn_center,
                                R.id.tutorial_bt_account_linkage)),
                //idx=17
                ConciergeExplanationModel(R.string.TUTO_SE001_0080, R.drawable.concierge_pose_04,
                        listOf(R.id.div_btn_center,
                                R.id.tutorial_bt_account_linkage)),
                //idx=18
                ConciergeExplanationModel(-1, -1, listOf(R.id.tutorial_btn_logout)),
                //idx=19
                ConciergeExplanationModel(R.string.TUTO_SE001_0090, R.drawable.concierge_pose_04,
                        listOf(R.id.tutorial_btn_logout)),
                //idx=20
                ConciergeExplanationModel(R.string.MSG_TUTORIAL_8040, R.drawable.concierge_pose_04, null)
        )
    }
}
