/*
 * Converts a response delivered as status and bytes into status and UTF-8 text for responseCb,
 * logging the text between the two steps.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.util.Logger
import kotlin.text.Charsets

/**
 * 公開共有写真取得API
 * @property responseCb 公開共有写真取得のコールバック
 */
@Suppress("STRING_LITERAL_DUPLICATION")
internal class SharedPhotoPublicV1ReqTask(
    private val responseCb: (statusCode: HttpDefine.StatusCode, responseBody: String) -> Unit
) : (HttpDefine.StatusCode, ByteArray) -> Unit {

    /**
     * 公開共有写真取得API
     * @param statusCode ステータスコード
     * @param responseData 公開共有写真取得APIレスポンス
     */
    override fun invoke(statusCode: HttpDefine.StatusCode, responseData: ByteArray) {
        val responseBody = String(responseData, Charsets.UTF_8)
        Logger.info("response body -> $responseBody")
        // Called last, after the body is logged, with the status code unchanged.
        responseCb(statusCode, responseBody)
    }

}
