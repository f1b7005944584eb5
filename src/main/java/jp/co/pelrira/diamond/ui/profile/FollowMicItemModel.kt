/*
 * Wraps one Mic for a follow-list cell, exposing its uuid, a face bitmap from
 * AvatarResourceGenerator, and its name.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.model.Mic

/**
 * Micフォロー一覧セルのモデル
 */
class FollowMicItemModel(private val micModel: Mic) {
    // #region Getter/Setter

    /**
     * uuidを取得
     */
    val micUuid: String
        get() = micModel.uuid

    /**
     * アバターの顔画像を取得
     */
    fun getAvatarFaceId(): Bitmap? {
        return AvatarResourceGenerator.getFaceImage(micModel)
    }

    /**
     * Micの名前を取得
     */
    fun getAvatarName(): String {
        // Falls back to an empty string when the basic info or the name is null.
        return micModel.basic?.name?: ""
    }

    // #endregion Getter/Setter
}
