package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.communication.HttpDefine.StatusCode

/**
 * getPhotoV1Ff のリクエストタスク
 *
 * @constructor コンストラクタ
 * @param responseCb レスポンスコールバック
 */
internal class PhotoV1FfReqTask(private val responseCb: (statusCode: StatusCode, responseData: ByteArray) -> Unit) :
    (StatusCode, ByteArray) -> Unit {

    /**
     * レスポンスデータをそのままコールバックへ渡す
     * @param statusCode ステータスコード
     * @param responseData レスポンスデータ
     */
    override fun invoke(statusCode: StatusCode, responseData: ByteArray) {
        // No decoding or logging happens here: the callback receives the raw array itself,
        // whatever the status.
        responseCb.invoke(statusCode, responseData)
    }
}
