/*
 * Reads the schedule_list array and turns its elements into Schedule values through
 * ScheduleParser.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/** JSONオブジェクトをScheduleのListにパースするパーサ. */
internal object ScheduleListParser : (JSONObject) -> List<Schedule> {
    override fun invoke(json: JSONObject): List<Schedule> {
        return json.getJSONArray("schedule_list").map(ScheduleParser);
    }
}
