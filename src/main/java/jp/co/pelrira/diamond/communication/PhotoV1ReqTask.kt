package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode

/**
 * getPhotoV1 のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class PhotoV1ReqTask(private val responseCb: (statusCode: StatusCode, responseData: ByteArray) -> Unit) :
    (StatusCode, ByteArray) -> Unit {

    /**
     * レスポンスデータをそのままコールバックへ渡す
     * @param statusCode ステータスコード
     * @param responseData レスポンスデータ
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // The bytes stay undecoded, so binary bodies arrive intact, and the same array reaches the
        // callback without copying.
        responseCb.invoke(statusCode, responseData)
    }
}
