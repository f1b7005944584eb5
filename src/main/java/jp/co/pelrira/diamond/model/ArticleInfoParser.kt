/*
 * Pulls the "article_info" object out of a response and hands it to ArticleInfo.parse.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

internal object ArticleInfoParser : (JSONObject) -> ArticleInfo {
    override fun invoke(it: JSONObject): ArticleInfo {
        return it.getJSONObject("article_info").let { articleJson ->
            ArticleInfo.parse(articleJson)
        }
    }
}
