/*
 * Makes the given image visible when an animator it listens to starts, so it can stay hidden until
 * then.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView

class MyMicGoalAnimatorListener(private val imgView: ImageView)
: AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) { imgView.visibility = View.VISIBLE }
}
