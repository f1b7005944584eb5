/*
 * Passes the whole response object, not a sub-object, to RemainingPoint.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object PutPointMyselfUserParser : (JSONObject) -> RemainingPoint {
    override operator fun invoke(it: JSONObject): RemainingPoint {
        return RemainingPoint.parse(it)
    }
}
