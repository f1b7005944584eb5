/*
 * Wraps one Schedule for a list row, turning its point limit, consumed points and start and end
 * times into display strings, and classifying the schedule against the current clock.
 */
package jp.co.pelrira.diamond.ui.concierge

import java.util.Date

import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.Schedule

class ConDistributeItemModel(private val scheduleModel: Schedule) {
    enum class EnConState {
        Previous, Distribution, Future
    }

    fun getPointToConsume(): String {
        // Remaining points are the limit minus what has been consumed; for example, a limit of
        // 4000 with 300 consumed gives "3000".
        return (scheduleModel.pointConsumeLimit - scheduleModel.consumedPoint).toString()
    }

    fun getStartTime(): String {
        val startTime = scheduleModel.startTime
        // The ?: "" fallback returns an empty string when the formatting extension yields null.
        return Date(startTime).toString("yyyy-MM-dd HH:mm") ?: ""
    }

    fun getEndTime(): String {
        val endTime = scheduleModel.endTime
        return Date(endTime).toString("yyyy-MM-dd HH:mm") ?: ""
    }

    fun getConState(): EnConState {
        val now = Date()
        // Boundaries count as Distribution: the state is Future only strictly before the start,
        // and Previous only strictly after the end.
        if (now < Date(scheduleModel.startTime)) {
            return EnConState.Future
        } else if (Date(scheduleModel.endTime) < now) {
            return EnConState.Previous
        } else {
            return EnConState.Distribution
        }
    }
}
