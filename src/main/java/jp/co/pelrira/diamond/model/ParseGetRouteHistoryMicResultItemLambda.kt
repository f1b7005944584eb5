/*
 * Reads the object at index i of a JSON array and parses it with Route.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ParseGetRouteHistoryMicResultItemLambda : (JSONArray, Int) -> Route  {
    override fun invoke(a: JSONArray, i: Int): Route {
        return Route.parse(a.getJSONObject(i))
    }
}
