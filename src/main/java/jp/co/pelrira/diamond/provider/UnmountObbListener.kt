/*
 * Receives OBB unmount state changes and ignores them, so no caller learns the result.
 */
package jp.co.pelrira.diamond.provider

import android.os.storage.OnObbStateChangeListener

/**
 * OBB(拡張ファイル)をアンマウントしたときのリスナ
 *
 */
class UnmountObbListener : OnObbStateChangeListener() {
    override fun onObbStateChange(path: String?, state: Int) {
        // 何もしない
    }
}
