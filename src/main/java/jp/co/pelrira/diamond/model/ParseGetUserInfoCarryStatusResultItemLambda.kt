/*
 * Parses each array element as a DropMic, then repackages it as a Mic.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONArray

internal object ParseGetUserInfoCarryStatusResultItemLambda : (JSONArray, Int) -> Mic  {
    override fun invoke(a: JSONArray, i: Int): Mic {
        val dropMic = DropMic.parse(a.getJSONObject(i))
        // Only uuid and micBasic carry over; every other Mic argument is null.
        return Mic(dropMic.uuid,null,dropMic.micBasic,null,null,null,null,null)
    }
}
