/*
 * Runs a tap-through tutorial in which a concierge image and a message change together, one step
 * per tap. onCreate shows the first step, and each tap on event_view calls nextScene. nextScene
 * asks nextMsg for the next non-empty string, then takes the pose from the same list entry. When
 * no message is left, a flag is set and the screen moves to CreateMyMicActivity. currentMsgNum is
 * shared by both methods, and nextScene depends on nextMsg having already advanced it.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.ui.base.BaseActivity

class AppOverviewIntroductionActivity : BaseActivity() {

    /**
     * Becomes true once the last message has passed and the move to CreateMyMicActivity has
     * started; from then on nextScene ignores taps, so the move is started only once.
     */
    private var mIsMoveCreateMyMic = false
    /**
     * Index of the entry that nextMsg will read next; right after a message is shown it points one
     * past that message's entry.
     */
    private var currentMsgNum = 0

    companion object {
        const val MSG_ID = "concierge_msg"
        const val CONCIERGE_POSE = "concierge_pose"
        /**
         * The tutorial script in display order; each entry pairs a string resource under MSG_ID
         * with the drawable under CONCIERGE_POSE that is shown with it.
         */
        val LIST_CONCIERGE_EXPLANATION_POSE = listOf(
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0010, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0020, CONCIERGE_POSE to R.drawable.concierge_pose_02),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0030, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0031, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0040, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0050, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0051, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0060, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0070, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0071, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0080, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0081, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0090, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0091, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0100, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0110, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0111, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0120, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0121, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0130, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0131, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0140, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0150, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0160, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0161, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0162, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0170, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0171, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0180, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0181, CONCIERGE_POSE to R.drawable.concierge_pose_01),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0190, CONCIERGE_POSE to R.drawable.concierge_pose_04),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0200, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0201, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0210, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0220, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0230, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0240, CONCIERGE_POSE to R.drawable.concierge_pose_03),
            mapOf(MSG_ID to R.string.MSG_TUTORIAL_0241, CONCIERGE_POSE to R.drawable.concierge_pose_03)
        )
    }

    /**
     * Returns the next non-empty message and moves currentMsgNum past it, or returns null when the
     * list is used up. An entry whose string is empty is skipped by recursion, so the counter
     * still ends one past the entry it returns: if entry 3 were empty, a call starting at 3 would
     * return entry 4's text and leave currentMsgNum at 5.
     */
    private fun nextMsg(): String? {
        if (LIST_CONCIERGE_EXPLANATION_POSE.count() <= currentMsgNum) {
            return null
        }

        // Post-increment: reads the current entry first, then moves the index forward.
        val msgId = LIST_CONCIERGE_EXPLANATION_POSE[currentMsgNum++][MSG_ID]

        // If an entry has no MSG_ID key this yields null, which ends the tutorial the same way an
        // exhausted list does.
        return msgId?.let {
            val msg = getString(msgId)
            if (msg.isEmpty()) nextMsg() else msg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_overview_introduction)

        // イベントビュー：タップで次へ
        findViewById<RelativeLayout>(R.id.event_view).setOnClickListener {
            nextScene()
        }

        // Shows the first message straight away instead of waiting for the first tap.
        nextScene()
    }

    private fun nextScene() {

        // Taps that arrive after the transition has begun do nothing.
        if (mIsMoveCreateMyMic) {
            return
        }

        val msg = nextMsg()

        // currentMsgNum - 1 is the entry that nextMsg just returned, even when empty entries were
        // skipped, so the pose always matches the text; an entry without a pose key falls back to
        // concierge_pose_01.
        if (msg != null) {
            //コンシェルジュの画像設定
            findViewById<ImageView>(R.id.img_concierge).setImageResource(
                LIST_CONCIERGE_EXPLANATION_POSE[currentMsgNum - 1][CONCIERGE_POSE] ?: R.drawable.concierge_pose_01
            )
            //メッセージの設定
            findViewById<TextView>(R.id.txt_message).apply {
                text = msg
            }
        } else {
            // 終了→マイマイク作成画面に遷移
            mIsMoveCreateMyMic = true
            // The flag is set before this call, so any tap handled after it cannot start a second
            // transition.
            activityTransition(CreateMyMicActivity::class.java, false, true)
        }
    }
}
