/*
 * Holds one avatar choice for the mic edit screen (kind, color, size and state) plus a selection
 * flag, and renders that choice as a bitmap on request. It is Serializable so it can travel in a
 * fragment's arguments. The image getters read whatever the fields hold at call time, so a change
 * appears only on the next render.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Bitmap

import java.io.Serializable

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator

/**
 * 自分のマイク編集アバター画面Model
 */
class MyMicEditCharPageModel (
    // アバターパーツ種別
    var avatarType: AvatarDefine.Companion.EnKind = AvatarDefine.Companion.EnKind.None,
    // 色
    var color: AvatarDefine.Companion.EnColor = AvatarDefine.Companion.EnColor.Color1,
    // サイズ
    var size: AvatarDefine.Companion.EnSize = AvatarDefine.Companion.EnSize.Size2,
    // 状態
    var state: AvatarDefine.Companion.EnState = AvatarDefine.Companion.EnState.Normal
) : Serializable {
    // 選択状態
    var selected: Boolean = false

    /**
     * アバター画像を取得
     */
    fun getAvatarImage() : Bitmap?
    {
        // Takes the context from the global application instance, so this can be called without a
        // view or activity context.
        return AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, avatarType, size, color, state)
    }

    /**
     * アバターアイコンを取得
     */
    fun getAvatarIcon() : Bitmap?
    {
        return AvatarResourceGenerator.getIcon(avatarType, size, color, state)
    }

    /**
     * 設定のリセット
     */
    fun setDefault()
    {
        // avatarType is kept; only the selection flag, color, size and state go back to the
        // constructor defaults.
        selected = false
        color = AvatarDefine.Companion.EnColor.Color1
        size = AvatarDefine.Companion.EnSize.Size2
        state = AvatarDefine.Companion.EnState.Normal
    }

    /**
     * 色の変更
     */
    fun updateColor(value: AvatarDefine.Companion.EnColor)
    {
        color = value
    }

    /**
     * サイズの変更
     */
    fun updateSize(value: AvatarDefine.Companion.EnSize)
    {
        size = value
    }
}
