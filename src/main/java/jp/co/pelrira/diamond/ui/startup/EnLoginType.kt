package jp.co.pelrira.diamond.ui.startup

/**
 * Which login path is being taken.
 */
enum class EnLoginType {
    // ユーザーID新規登録
    RegisterNewUser,

    // 自動ログイン
    Auto,

    // 手動ログイン
    Manual,

    // SNS連携ログイン
    Sns
}
