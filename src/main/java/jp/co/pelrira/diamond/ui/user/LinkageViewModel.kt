/*
 * Holds the linkage tutorial's state: a fixed script of concierge steps, the user id and password
 * to show, and a password-visibility flag. A cursor walks the script. initializeConcierge resets
 * it to the start, and each getConciergeIntroModel call returns the next step, skipping entries
 * that have neither a message nor a highlight. Once the script is used up, the call returns null.
 * Most highlighted views appear twice in a row: first in an entry with -1 for text and image, then
 * in one that carries a string and a pose.
 */
package jp.co.pelrira.diamond.ui.user

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.ConciergeExplanationModel

/**
 * DIAMOND_TUTORIAL_LINKAGE ViewModel
 */
class LinkageViewModel {
    companion object {
        /**
         * The cursor indexes this list directly, so inserting or removing an entry shifts every
         * later step.
         */
        private val LIST_CONCIERGE_INTRO_DEFINE = listOf(
            ConciergeExplanationModel(
                R.string.TUTO_ST005_0010,
                R.drawable.concierge_pose_01,
                null
            ),
            ConciergeExplanationModel(
                R.string.TUTO_ST005_0011,
                R.drawable.concierge_pose_01,
                null
            ),
            ConciergeExplanationModel(
                R.string.TUTO_PR001_0020,
                R.drawable.concierge_pose_02,
                null
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_id_frame)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0010,
                R.drawable.concierge_pose_02,
                listOf(R.id.tutorial_id_frame)
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_pw_frame)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0020,
                R.drawable.concierge_pose_02,
                listOf(R.id.tutorial_pw_frame)
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_pw_frame, R.id.tutorial_bt_eye)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0030,
                R.drawable.concierge_pose_03,
                listOf(R.id.tutorial_pw_frame, R.id.tutorial_bt_eye)
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_google)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0070,
                R.drawable.concierge_pose_01,
                listOf(R.id.tutorial_google)
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_fb)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0050,
                R.drawable.concierge_pose_03,
                listOf(R.id.tutorial_fb)
            ),
            ConciergeExplanationModel(
                -1,
                -1,
                listOf(R.id.tutorial_tw)
            ),
            ConciergeExplanationModel(
                R.string.TUTO_US002_0060,
                R.drawable.concierge_pose_01,
                listOf(R.id.tutorial_tw)
            ),
            ConciergeExplanationModel(
                R.string.MSG_TUTORIAL_8040,
                R.drawable.concierge_pose_02,
                null
            )
        )
    }

    val googleSignIn = 9001

    var isPwVisible = false


    // カレント設定メッセージ
    private var mCurrentMsgNum: Int = 0

    /**
     * These stay empty until update runs. LinkagePresenter.setupView calls update only when both
     * stored values are non-null.
     */
    private var userid: String = ""
    private var userpw: String = ""
    val id: String get() {
        return userid
    }

    val pw: String get() {
        return userpw
    }

    fun update(id: String, password: String) {
        userid = id
        userpw = password
    }

    /**
     * コンシェルジュ説明画面の初期化
     */
    fun initializeConcierge() {
        mCurrentMsgNum = 0
    }

    /**
     * コンシェルジュ説明モーデル取得
     */
    fun getConciergeIntroModel(): ConciergeExplanationModel? {
        // The list has 16 entries. Once the cursor reaches 16, every call returns null until
        // initializeConcierge resets it.
        if (LIST_CONCIERGE_INTRO_DEFINE.size <= mCurrentMsgNum) {
            return null
        }
        // Post-increment reads the entry at the old index and moves the cursor even if that entry
        // is then skipped, so a skipped step is never returned later.
        val model: ConciergeExplanationModel = LIST_CONCIERGE_INTRO_DEFINE[mCurrentMsgNum++]
        // メッセージもハイライトも設定されていない場合はスキップ
        if (model.isMsgEmpty() && !model.isHighLight()) {
            // Each recursive call advances the cursor, so the recursion ends at the bounds check
            // at the latest. For example, if entry 0 had no message and no highlight, a fresh call
            // would return entry 1 and leave the cursor at 2.
            return getConciergeIntroModel()
        }
        return model

    }
}
