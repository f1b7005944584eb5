/*
 * Turns a JSON object into an ArticleInfo, handing the nested contents object to Contents.parse
 * and reading create_time and update_time as Long values.
 */
package jp.co.pelrira.diamond.model

import org.json.JSONObject

/**
 * Every property is var, so a parsed instance can be changed in place after parse returns.
 */
data class ArticleInfo(
    var articleUuid: String,
    var articleType: String,
    var userUuid: String,
    var ownerSub: String,
    var contents: Contents,
    var createTime: Long,
    var updateTime: Long
) {
    companion object {
        /**
         * A missing top-level key makes getString or getLong throw JSONException, so no partly
         * filled ArticleInfo is returned.
         */
        fun parse(json: JSONObject): ArticleInfo {
            return ArticleInfo(
                articleUuid = json.getString("article_uuid"),
                articleType = json.getString("article_type"),
                userUuid = json.getString("user_uuid"),
                ownerSub = json.getString("owner_sub"),
                contents = Contents.parse(json.obj("contents")),
                createTime = json.getLong("create_time"),
                updateTime = json.getLong("update_time")
            )
        }
    }
}
