/*
 * Wraps a Schedule for display in a list row: remaining points, start and end times formatted as
 * yyyy-MM-dd HH:mm, and a state found by comparing the current time with the schedule window.
 * Every property is recomputed on each read.
 */
package jp.co.pelrira.diamond.ui.ad

import java.util.Date

import jp.co.pelrira.diamond.extension.toString
import jp.co.pelrira.diamond.model.Schedule

class AdDistributeItemModel(private val scheduleModel: Schedule) {

    enum class EnAdState {
        Previous,
        Distribution,
        Future
    }

    val pointToConsume: String
        get() = (scheduleModel.pointConsumeLimit - scheduleModel.consumedPoint).toString()

    val startTime: String
        get() = Date(scheduleModel.startTime).toString("yyyy-MM-dd HH:mm") ?: ""

    val endTime: String
        get() = Date(scheduleModel.endTime).toString("yyyy-MM-dd HH:mm") ?: ""

    val adState: EnAdState
        get() {
            val nowTime = Date()
            // Both bounds are inclusive, so a start or end equal to the current time yields
            // Distribution.
            return when {
                nowTime.compareTo(Date(scheduleModel.startTime)) < 0 -> EnAdState.Future
                Date(scheduleModel.endTime).compareTo(nowTime) < 0 -> EnAdState.Previous
                else -> EnAdState.Distribution
            }
        }
}
