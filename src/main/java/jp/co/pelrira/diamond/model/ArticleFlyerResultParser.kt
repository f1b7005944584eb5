/*
 * Builds an Article from the nested article_info object; org.json throws JSONException if that key
 * is absent.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ArticleFlyerResultParser : (JSONObject) -> Article {
    override fun invoke(json: JSONObject): Article {
        return Article.parse(json.getJSONObject("article_info"))
    }
}
