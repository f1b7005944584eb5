/*
 * Moves an image view along a path while a value animator runs. Each animated value is turned into
 * a point on the path.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.widget.ImageView

/**
 * イン部分のアニメーション更新イベントリスナ
 * @param pathMeasure パスデータ
 * @param points 座標データ
 * @param imgv イメージビュー
 */
class JumpInAnimationUpdateListener(private val pathMeasure :PathMeasure,
                                    private val points: FloatArray,
                                    private val imgv : ImageView): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float

        // The value is a fraction of the path length: 0.5 on a 200 px path gives the point 100 px
        // along, written into points[0] and points[1].
        pathMeasure.getPosTan(pathMeasure.length * value, points, null)

        imgv.translationX = points[0]
        imgv.translationY = points[1]
    }
}
