/*
 * Parses the array element at the given index into a Schedule with Schedule.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

/** JSON配列の要素をScheduleにパースするパーサ. */
internal object ScheduleParser : (JSONArray, Int) -> Schedule {
    override fun invoke(array: JSONArray, index: Int): Schedule {
        return Schedule.parse(array.getJSONObject(index));
    }
}
