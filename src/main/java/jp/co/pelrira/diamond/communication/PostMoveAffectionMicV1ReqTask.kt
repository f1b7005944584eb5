package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * マイクログアクションAPI move（共通）
 * @property responseCb マイクログアクションAPI move（共通）のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class PostMoveAffectionMicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * マイクログアクションAPI move（共通）
     * @param statusCode ステータスコード
     * @param responseData マイクログアクションAPI move（共通）レスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        // Malformed bytes are replaced by U+FFFD instead of an exception. An empty array becomes
        // an empty string.
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // The callback gets every status, error ones too, after logging.
        responseCb(statusCode, responseBody)
    }

}
