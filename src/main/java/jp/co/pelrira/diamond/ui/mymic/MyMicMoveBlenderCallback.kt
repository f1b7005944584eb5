/*
 * Handles a blender result. On the main thread it shows the result's bitmap in the image view,
 * then scales the surrounding frame from 0 up to half size over 500 ms. The start delay is
 * staggered by index, so callbacks with indices 0, 1 and 2 begin one after another.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import jp.co.pelrira.diamond.avatar.CommemorativePhotoGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyMicMoveBlenderCallback(
    private val imgView : ImageView,
    private val idx : Int,
    private val frame : RelativeLayout,
    private val activity: MyMicActivity,
    private val selfActivity : MyMicActivity,
    private val delay : Long,
    private val onepass : Long,
    private val centerPos : PointF
) : (CommemorativePhotoGenerator.BlenderResultModel?)->Unit  {
    override fun invoke(result: CommemorativePhotoGenerator.BlenderResultModel?) {

        GlobalScope.launch(Dispatchers.Main) {

            // A null result sets a null bitmap, but the animation still runs.
            imgView.setImageBitmap(result?.bitmap)

            val moveAnimator = ValueAnimator.ofFloat(0f, 0.5f)
            moveAnimator.duration = 500
            // For example, with delay 200 and onepass 100, index 3 starts after 500 ms.
            moveAnimator.startDelay = delay + onepass * idx
            // A factor of 5 keeps the frame tiny for most of the run and grows it sharply near the
            // end.
            moveAnimator.interpolator = AccelerateInterpolator(5.0f)
            moveAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(va: ValueAnimator) {
                    val s = va.animatedValue as Float
                    frame.scaleX = s
                    frame.scaleY = s
                }
            })
            moveAnimator.start()
        }

    }

}
