/*
 * Draws one caller-supplied path with one caller-supplied paint.
 */
package jp.co.pelrira.diamond.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class PathDrawView(context: Context, attrs: AttributeSet) : View(context, attrs) {

	private var mPath: Path? = null
	private var mPaint: Paint? = null

	fun updateDrawInfo(path: Path, paint: Paint) {
		mPath = path
		mPaint = paint
	}

	override fun onDraw(canvas: Canvas?) {
		// Nothing is drawn until updateDrawInfo has set both values. That method does not
		// invalidate the view, so a new path appears only on the next draw.
		canvas?.let { c ->
			mPath?.let { p ->
				mPaint?.let { pt ->
					c.drawPath(p, pt)
				}
			}
		}
	}
}
