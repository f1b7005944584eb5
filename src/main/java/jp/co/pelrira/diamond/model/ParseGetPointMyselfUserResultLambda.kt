package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * Passes the whole response object, unwrapped, to Point.parse.
 */
internal object ParseGetPointMyselfUserResultLambda : (JSONObject) -> Point  {
    override fun invoke(it: JSONObject): Point {
        return Point.parse(it)
    }
}
