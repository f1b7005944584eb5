/*
 * Builds a GetPointArticleFlyerResult from the "schedule_uuid" string and the nested
 * "article_info" object parsed by ArticleInfo.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ParseGetPointArticleFlyerResultLambda : (JSONObject) -> DiaApiModel.Companion.GetPointArticleFlyerResult  {
    override fun invoke(it: JSONObject): DiaApiModel.Companion.GetPointArticleFlyerResult {
        // Both keys are required, because org.json's getString and getJSONObject throw
        // JSONException when a key is absent.
        return DiaApiModel.Companion.GetPointArticleFlyerResult(
            it.getString("schedule_uuid"),it.getJSONObject("article_info").let(ArticleInfo::parse)
        )
    }
}
