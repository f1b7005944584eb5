/*
 * Unwraps the nested "schedule_info" object and parses it with Schedule.parse; getJSONObject
 * throws if the key is missing.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetScheduleArticleFlyerResultLambda : (JSONObject) -> Schedule  {
    override fun invoke(it: JSONObject): Schedule {
        return it.getJSONObject("schedule_info").let(Schedule::parse)
    }
}
