/*
 * Adds parse to AppVersion's companion so callers write AppVersion.parse. Unlike
 * createFromVersionName, it needs exactly four parts, so "1.2.3" becomes UNKNOWN rather than
 * 1.2.3.0.
 */
@file:JvmName("AppVersionKt")

package jp.co.pelrira.diamond.model

/**
 * 4つの数字をドットで区切ったものではないバージョン文字列は UNKNOWN に変換される
 *
 * @param str 4つの数字をドットで区切ったバージョン文字列
 */
fun AppVersion.Companion.parse(str: String): AppVersion {
    // A part that fails toInt, such as "1.2.x.4", returns UNKNOWN here.
    val ary = try {
        str.split(".").map {
            it.toInt()
        }

    } catch (e: Exception) {
        return AppVersion.UNKNOWN
    }

    return if (ary.size != 4) {
        AppVersion.UNKNOWN

    } else {
        AppVersion(ary[0], ary[1], ary[2], ary[3])
    }
}
