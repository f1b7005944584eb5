/*
 * Reacts only to the end of an animator tied to DepartureMicActivity, revealing two views found by
 * id on that activity in two steps.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import jp.co.pelrira.diamond.R

/** アニメーション終了後にコンシェルジュを表示し、1秒後に次へボタンを表示する。 */
class HideMailerBagAnimationListener(private val activity: DepartureMicActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        val conciergeLayout = this.activity.findViewById<RelativeLayout>(R.id.layout_concierge)
        conciergeLayout.visibility = View.VISIBLE

        // 1秒待ってから次へボタンを表示する
        Handler().postDelayed({
            val btnNext = activity.findViewById<ImageButton>(R.id.btn_next)
            btnNext.visibility = View.VISIBLE
        }, 1000)
    }
}
