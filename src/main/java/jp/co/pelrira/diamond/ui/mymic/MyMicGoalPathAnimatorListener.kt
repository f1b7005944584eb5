/*
 * Moves an image along a measured path as a value animator runs. On each frame the animated
 * fraction picks the point at that share of the path length, and the point's x and y become the
 * image's translation. The image shrinks at the same pace.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.widget.ImageView

class MyMicGoalPathAnimatorListener(private val pathMeasure : PathMeasure, private val points: FloatArray, private val imgView: ImageView)
    : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // points must hold at least two floats; the tangent argument is null, so only the position
        // is written.
        pathMeasure.getPosTan(
            pathMeasure.length * animation.animatedFraction,
            points, null
        )
        imgView.translationX = points[0]
        imgView.translationY = points[1]

        // Shrinks from full size down to 0.08 along the path
        val w = (1.0f - animation.animatedFraction)
        // At fraction 0.5, w is 0.5 and s is 0.54; at fraction 1, s is exactly 0.08.
        val s = w * 0.92f + 0.08f

        imgView.scaleX = s
        imgView.scaleY = s
    }
}
