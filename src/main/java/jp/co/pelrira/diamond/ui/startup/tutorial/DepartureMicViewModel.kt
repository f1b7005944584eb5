/*
 * Walks a fixed five-step demo script by index: nextStep advances, and getMsg and getPose read the
 * step at mCurrentStep. Past the end both return nulls, which marks the script as over. nearMicAir
 * and commemorativePhotos are plain holders that other code fills and reads.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.content.Context

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.model.CommemorativePhoto
import jp.co.pelrira.diamond.model.MicAir

/**
 * Script of the demo trip: one concierge message, pose and map performance per step.
 */
class DepartureMicViewModel {

    /** What the screen plays when a step is shown. */
    enum class EnPerformance {
        None,
        ZoomMicGoal,
        MicMove,
        MailerBar,
        Last
    }

    private data class Step(val msgId: Int, val pose: Int, val performance: EnPerformance)

    companion object {
        private val LIST_STEP = listOf(
            Step(R.string.MSG_DEPARTURE_0010, R.drawable.concierge_pose_01, EnPerformance.None),
            Step(R.string.MSG_DEPARTURE_0020, R.drawable.concierge_pose_02, EnPerformance.ZoomMicGoal),
            Step(R.string.MSG_DEPARTURE_0030, R.drawable.concierge_pose_03, EnPerformance.MicMove),
            Step(R.string.MSG_DEPARTURE_0040, R.drawable.concierge_pose_01, EnPerformance.MailerBar),
            Step(R.string.MSG_DEPARTURE_0050, R.drawable.concierge_pose_04, EnPerformance.Last)
        )
    }

    private var mCurrentStep = 0

    /** Nearest airport to the mic, or null when none was found. */
    var nearMicAir: MicAir? = null

    /** Commemorative photos of the mic, fetched after the demo drop. */
    var commemorativePhotos: List<CommemorativePhoto>? = null

    fun nextStep() {
        // There is no upper bound: after five calls mCurrentStep is 5, getOrNull finds nothing,
        // getMsg returns Pair(null, null) and getPose returns null.
        mCurrentStep++
    }

    /** The current step's message and performance; a null message once the script is over. */
    fun getMsg(context: Context): Pair<String?, EnPerformance?> {
        val step = LIST_STEP.getOrNull(mCurrentStep) ?: return Pair(null, null)
        // The message is resolved through the given context on each call.
        return Pair(context.getString(step.msgId), step.performance)
    }

    fun getPose(): Int? = LIST_STEP.getOrNull(mCurrentStep)?.pose
}
