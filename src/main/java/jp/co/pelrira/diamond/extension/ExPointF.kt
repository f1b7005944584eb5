/*
 * Screen-geometry helpers for PointF: distance, midpoint, a square RectF with half-side r, angles
 * and moving by a distance and a degree. Angles are measured counterclockwise from the x axis by
 * negating y, because screen y grows downward, and move() follows the same convention.
 */
package jp.co.pelrira.diamond.extension

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun PointF.distance(targetPos: PointF) =
        sqrt(Math.pow((this.x - targetPos.x).toDouble(), 2.toDouble()).toFloat() +
                Math.pow((this.y - targetPos.y).toDouble(), 2.toDouble()).toFloat())

fun PointF.middle(targetPos: PointF) =
        PointF((this.x + targetPos.x) / 2, (this.y + targetPos.y) / 2)

fun PointF.rectangle(r: Float) = RectF(this.x - r, this.y - r, this.x + r, this.y + r)

//atan2でとって時計回りに回転するようにする(X軸が0で反時計回りに増加)
fun PointF.angle(target: PointF) = atan2(-(target.y - this.y), (target.x - this.x)) * 180 / Math.PI

fun PointF.angleDegree(target: PointF) = this.angleRadian(target) * 180 / Math.PI

fun PointF.angleRadian(target: PointF): Float {
    val angleRadian = atan2(-(target.y - this.y), (target.x - this.x))
    // Shifts atan2's negative results into 0..2π, so a target straight below on screen gives 3π/2
    // instead of -π/2.
    return if (angleRadian < 0) angleRadian + 2 * Math.PI.toFloat() else angleRadian
}

fun PointF.move(distance: Double, degree: Double): PointF {
    val rad = Math.PI * degree / 180
    val newX = this.x + (distance * cos(rad)).toFloat()
    val newY = this.y - (distance * sin(rad)).toFloat()
    return PointF(newX, newY)
}
