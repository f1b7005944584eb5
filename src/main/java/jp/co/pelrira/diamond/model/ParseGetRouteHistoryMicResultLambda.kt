/*
 * Takes the "route_list" array from a response object and maps it through the Route item parser,
 * yielding a list of Route.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetRouteHistoryMicResultLambda : (JSONObject) -> List<Route>  {
    override fun invoke(it: JSONObject): List<Route> {
        return it.getJSONArray("route_list").map(ParseGetRouteHistoryMicResultItemLambda)
    }
}
