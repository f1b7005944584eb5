/*
 * Builds a PostCmemMicResult from the top-level "upload_uuid", "photo_uuid" and "cmem_uuid"
 * strings, passed in that order; any missing key throws.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object CmemMicResultParser : (JSONObject) -> DiaApiModel.Companion.PostCmemMicResult {
    override operator fun invoke(it: JSONObject): DiaApiModel.Companion.PostCmemMicResult {
        return DiaApiModel.Companion.PostCmemMicResult(
            it.getString("upload_uuid"),
            it.getString("photo_uuid"),
            it.getString("cmem_uuid")
        )
    }
}
