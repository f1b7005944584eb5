/*
 * Ends the jump-in animation sequence. When the animator finishes, it asks the activity's
 * presenter to finish the animation, but only if this listener was created with isLast set.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * イン部分のアニメーション完了時イベントリスナ
 * @param activity 起動元のアクティビティ
 * @param isLast イン部分のみの場合の最後尾
 */
class JumpInAnimationEndListener(private val activity: PhotoSelectActivity,
                                 private val isLast: Boolean) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        GlobalScope.launch(Dispatchers.Main) {
            if (isLast) {
                // Waits 500 ms on the main thread before notifying the presenter.
                Handler().postDelayed({
                    activity.mPresenter.finishAnimation() }, 500)
            }
        }
    }
}
