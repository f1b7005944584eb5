/*
 * Turns each element of the "transaction_results" array into an AddPoint, keeping array order; an
 * empty array yields an empty list.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ReceiptIapResultParser : (JSONObject) -> List<AddPoint> {
    override operator fun invoke(it: JSONObject): List<AddPoint> {
        return it.getJSONArray("transaction_results").map { array, i ->
            array.getJSONObject(i).let { aj ->
                AddPoint.parse(aj)
            }
        }
    }
}
