/*
 * Plays a startup sequence that shows dropped mics leaving or entering a spinning gate, then opens
 * PhotoSelectActivity. The presenter reports back through completedDropProcess. If there are mics,
 * that call starts either the world-rotation frame animation or a concierge intro that advances on
 * taps. If there are none, it opens PickupActivity. The world-rotation frames lead to a world
 * shrink, then a growing gate, then either a per-mic rise-and-fall loop (JumpOut) or a staggered
 * jump-in of up to four mics, and finally a white fade. The shared mAnimator holds the current
 * step, and the view model's animationStep, isAnimation and isShowConcierge decide whether each
 * end handler continues the chain or returns to nextSceneIntro.
 */
package jp.co.pelrira.diamond.ui.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.ExAnimationDrawable
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.ConciergeExplanationModel
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.LayoutUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements IDropAnimation so the presenter can hand control back through completedDropProcess
 * once the drop data has been processed.
 */
class DropAnimationActivity : BaseActivity(), IDropAnimation {
    /**
     * Holds the sequence state read by the step handlers: animationStep, animationType,
     * isAnimation and isShowConcierge. The presenter gets the same instance in its constructor.
     */
    val mViewModel = DropAnimationViewModel()

    /**
     * Receives this activity as its IDropAnimation callback and shares mViewModel, so state
     * changes made by either side are seen by both.
     */
    private val mPresenter = DropAnimationPresenter(this, mViewModel)

    /**
     * Wraps the world-rotation frames. Its end listener hands off to showAnimationStep1. It stays
     * null until onCreate builds it, and showAnimation calls it through ?. for that reason.
     */
    private var mWorldRotateAnimation: ExAnimationDrawable? = null
    /**
     * Index of the next mic in the JumpOut loop. showDropMicAnimationIconUp increments it before
     * animating, so showDropMicAnimationMicDown sees 1 to 4 for the first four mics.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Holds the single step animator of the sequence. Each step cancels the previous one before
     * replacing it, so only one sequential step is driven at a time.
     */
    private var mAnimator: ValueAnimator? = null
    /**
     * Holds one animator per mic view slot (0 to 3), each running from 0.7 to 1.
     * setJumpInAnimation uses them for the last 30% of the jump-in path, after its own 0 to 0.7
     * animator.
     */
    private var mListJumpInAnimator: MutableList<ValueAnimator> = mutableListOf(
            ValueAnimator.ofFloat(0.7f,1f),
            ValueAnimator.ofFloat(0.7f,1f),
            ValueAnimator.ofFloat(0.7f,1f),
            ValueAnimator.ofFloat(0.7f,1f)
    )

    // Views of activity_drop_animation
    private val splash_place_name: ImageView get() = findViewById(R.id.splash_place_name)
    /**
     * Each getter calls findViewById on every read, so these properties only resolve after
     * setContentView in onCreate.
     */
    private val imgv_world_animation: ImageView get() = findViewById(R.id.imgv_world_animation)
    private val img_world_anim: ImageView get() = findViewById(R.id.img_world_anim)
    private val img_bk_gate: ImageView get() = findViewById(R.id.img_bk_gate)
    private val layout_scene: RelativeLayout get() = findViewById(R.id.layout_scene)
    private val tutorial_parent_frame: RelativeLayout get() = findViewById(R.id.tutorial_parent_frame)
    private val img_concierge: ImageView get() = findViewById(R.id.img_concierge)
    private val txt_message: TextView get() = findViewById(R.id.txt_message)
    private val img_bk_gate_bl2: ImageView get() = findViewById(R.id.img_bk_gate_bl2)
    private val view_circle_white: View get() = findViewById(R.id.view_circle_white)
    private val img_effect_micworld: ImageView get() = findViewById(R.id.img_effect_micworld)
    private val img_bk_gate_or2: ImageView get() = findViewById(R.id.img_bk_gate_or2)
    private val img_icon: ImageView get() = findViewById(R.id.img_icon)
    private val img_mic_image: ImageView get() = findViewById(R.id.img_mic_image)
    private val img_mic_image1: ImageView get() = findViewById(R.id.img_mic_image1)
    private val img_mic_image2: ImageView get() = findViewById(R.id.img_mic_image2)
    private val img_mic_image3: ImageView get() = findViewById(R.id.img_mic_image3)
    private val img_mic_image4: ImageView get() = findViewById(R.id.img_mic_image4)
    private val layout_overlay_white: RelativeLayout get() = findViewById(R.id.layout_overlay_white)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drop_animation)

        mViewModel.getPlaceNameRid()?.let {
            splash_place_name.setImageDrawable(it)
        }

        // Runs after setContentView, so views read in completedDropProcess are already inflated
        // when the presenter calls back.
        mPresenter.initialize()

        val drawable = resources.getDrawable(R.drawable.world_rotate_animation, null)
        (drawable as? AnimationDrawable).also {
            imgv_world_animation.background = it
            // requireNotNull throws IllegalArgumentException if world_rotate_animation is not an
            // AnimationDrawable, because the as? cast then yields null.
            mWorldRotateAnimation = ExAnimationDrawable(requireNotNull(it), object : ExAnimationDrawable.OnAnimationStateListener {
                override fun onAnimationEnd() {
                    // Swaps the frame view for the still world image, which showAnimationStep1
                    // then scales down.
                    img_world_anim.visibility = View.VISIBLE
                    imgv_world_animation.visibility = View.INVISIBLE
                    showAnimationStep1()
                }
            })
        }
        // Prepares the gate mask bitmap up front. img_bk_gate is only made visible later, in
        // showDropMicAnimationIconUp.
        img_bk_gate.setImageBitmap(mPresenter.createMaskGateImage(this))

            layout_scene.setOnClickListener(object : View.OnClickListener {
                override fun onClick(paramView: View) {
                    // Taps are ignored while a step is running, so a tap cannot start a second
                    // step over the current one.
                    if (mViewModel.isAnimation) {
                        return
                    }
                    nextSceneIntro()
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Advances the concierge intro. A model with a message shows the concierge and waits for a
     * tap. A model with an empty message runs the next animation step, chosen by animationStep. A
     * null model hides the overlay and ends concierge mode.
     */
    private fun nextSceneIntro() {
        // show intro
        val conciergeIntroModel: ConciergeExplanationModel? = mViewModel.getConciergeIntroModel()

        if (conciergeIntroModel != null) {
            if (conciergeIntroModel.isMsgEmpty()) {
                layout_scene.changeWholeChildrenVisibility(View.INVISIBLE)
                tutorial_parent_frame.visibility = View.INVISIBLE
                mViewModel.isAnimation = true
                // Start runs the world rotation, Step1 runs the mic animation for the current
                // animationType, and Step2 runs the white fade. Each step's end handler calls back
                // here while isShowConcierge is still true.
                when(mViewModel.animationStep) {
                    DropAnimationViewModel.EnAnimationStep.Start -> {
                        showAnimation()
                        mViewModel.animationStep = DropAnimationViewModel.EnAnimationStep.Step1
                    }
                    DropAnimationViewModel.EnAnimationStep.Step1 -> {
                        if (mViewModel.animationType == DropAnimationViewModel.EnAnimationType.JumpOut) {
                            showDropMicAnimationIconUp()
                        } else {
                            showSuckedIntoAnimation()
                        }
                        mViewModel.animationStep = DropAnimationViewModel.EnAnimationStep.Step2
                    }
                    // The fade is the last step, so concierge mode ends here. Any later end
                    // handlers then follow their non-concierge branch.
                    DropAnimationViewModel.EnAnimationStep.Step2 -> {
                        showLastAnimation()
                        mViewModel.finishShowConcierge()
                    }
                    else ->{}
                }
            }else{
                // Only this branch clears isAnimation, so taps are accepted again once a message
                // is on screen.
                mViewModel.isAnimation = false
                layout_scene.changeWholeChildrenVisibility(View.VISIBLE)
                tutorial_parent_frame.visibility = View.VISIBLE
                img_concierge.setImageResource(conciergeIntroModel.poseRid)
                txt_message.text = getString(conciergeIntroModel.msgRid)
            }
        } else {
            // Without an intro model the overlay is hidden and concierge mode ends, so later steps
            // run their automatic branch.
            layout_scene.visibility = View.INVISIBLE
            tutorial_parent_frame.visibility = View.INVISIBLE
            mViewModel.finishShowConcierge()
        }
    }

    private fun showAnimation() {
        mWorldRotateAnimation?.start()
    }

    /**
     * Scales the still world image from 1 to 0 over 500 ms. The gate step starts 100 ms after it
     * ends.
     */
    private fun showAnimationStep1() {
        mAnimator?.cancel()
        mAnimator= ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500
            startDelay = 0
            addUpdateListener { animator ->
                img_world_anim.scaleX = animator.animatedValue as Float
                img_world_anim.scaleY = animator.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Show image gate mask
                    Handler().postDelayed({
                        showAnimationStep2()
                    }, 100)
                }
            })
        }
        mAnimator?.start()
    }

    /**
     * Grows the gate for 3000 ms. JumpOut uses the bl2 gate, starting at full size. The other type
     * uses the or2 gate, which starts at zero scale and fades in. Both also grow the white circle
     * and effect from 0 to 1.
     */
    private fun showAnimationStep2() {
        if (mViewModel.animationType == DropAnimationViewModel.EnAnimationType.JumpOut) {
            img_bk_gate_bl2.visibility = View.VISIBLE
            view_circle_white.visibility = View.VISIBLE
            img_effect_micworld.visibility = View.VISIBLE
            mAnimator?.cancel()
            mAnimator= ValueAnimator.ofFloat(0.1f, 1f).apply {
                duration = 3000
                startDelay = 0
                var rotate = img_bk_gate_bl2.rotation
                addUpdateListener { animator ->
                    var scaleLarge = 1f + animator.animatedFraction * 6.5f
                    img_bk_gate_bl2.scaleX = scaleLarge
                    img_bk_gate_bl2.scaleY = scaleLarge

                    // Adds 3 degrees per update frame rather than per unit of time, so the spin
                    // speed follows the frame rate. The captured angle wraps to 0 at 360.
                    rotate += 3
                    img_bk_gate_bl2.rotation = rotate
                    if (360 <= rotate) {
                        rotate = 0f
                    }

                    val fractionCircle = animator.animatedFraction
                    view_circle_white.scaleX = fractionCircle
                    view_circle_white.scaleY = fractionCircle
                    img_effect_micworld.scaleX = fractionCircle
                    img_effect_micworld.scaleY = fractionCircle
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // In concierge mode the next step waits for a tap. Otherwise the JumpOut
                        // mic loop starts directly.
                        if (mViewModel.isShowConcierge) {
                            nextSceneIntro()
                        } else {
                            showDropMicAnimationIconUp()
                        }
                    }
                })
            }
            mAnimator?.start()
        } else {
            img_bk_gate_or2.visibility = View.VISIBLE
            view_circle_white.visibility = View.VISIBLE
            img_effect_micworld.visibility = View.VISIBLE
            view_circle_white.scaleX = 0f
            view_circle_white.scaleY = 0f
            img_effect_micworld.scaleX = 0f
            img_effect_micworld.scaleY = 0f
            mAnimator?.cancel()
            mAnimator= ValueAnimator.ofFloat(0.1f, 1f).apply {
                duration = 3000
                startDelay = 0
                var rotate = img_bk_gate_or2.rotation
                addUpdateListener { animator ->
                    var scaleLarge = animator.animatedFraction * 7.5f
                    img_bk_gate_or2.scaleX = scaleLarge
                    img_bk_gate_or2.scaleY = scaleLarge
                    img_bk_gate_or2.alpha = animator.animatedFraction
                    rotate += 3
                    img_bk_gate_or2.rotation = rotate
                    if (360 <= rotate) {
                        rotate = 0f
                    }

                    val fractionCircle = animator.animatedFraction
                    view_circle_white.scaleX = fractionCircle
                    view_circle_white.scaleY = fractionCircle
                    img_effect_micworld.scaleX = fractionCircle
                    img_effect_micworld.scaleY = fractionCircle
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        if (mViewModel.isShowConcierge) {
                            nextSceneIntro()
                        } else {
                            showSuckedIntoAnimation()
                        }
                    }
                })
            }
            mAnimator?.start()
        }
    }

    /**
     * Shows one mic at a time: its icon rises into place, then showDropMicAnimationMicDown sends
     * its image off. The loop repeats until getDropMic returns null, then moves to the concierge
     * or the white fade.
     */
    private fun showDropMicAnimationIconUp() {
        img_bk_gate.visibility = View.VISIBLE
        val mic = mPresenter.getDropMic(mCurrentIndex)
        if (mic != null) {
            // Increments before the bitmap checks, so a mic without an icon or image is still
            // consumed. The recursive call then moves on to the next index.
            mCurrentIndex++
            val bitmapIcon = AvatarResourceGenerator.getIcon(mic)
            if (bitmapIcon != null) {
                val bitmapImage = AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, mic)
                if (bitmapImage != null) {
                    // Starts the icon 87 scaled units below its layout position. The animator
                    // below brings it back to 0.
                    img_icon.translationY = 87 * LayoutUtil.scaleFactor(this)
                    img_icon.visibility = View.VISIBLE
                    img_icon.setImageBitmap(bitmapIcon)
                    img_mic_image.visibility = View.INVISIBLE
                    img_mic_image.setImageBitmap(bitmapImage)
                    mAnimator?.cancel()
                    mAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = 1500
                        startDelay = 0
                        // Multiplies the current offset by the animated value each frame, so the
                        // offset shrinks as a running product rather than linearly. It reaches 0
                        // when the value reaches 0 at the end.
                        addUpdateListener { animator ->
                            img_icon.translationY = img_icon.translationY * (animator.animatedValue as Float)
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // Launching on Dispatchers.Main runs the next step in a later
                                // main-thread dispatch instead of inside this listener callback.
                                GlobalScope.launch(Dispatchers.Main) {
                                    showDropMicAnimationMicDown()
                                }
                            }
                        })
                    }
                    mAnimator?.start()
                    return
                }
            }
            // Skip mics without images and move on to the next one
            showDropMicAnimationIconUp()
        } else {
            // No mic remains. Concierge mode waits for a tap, and otherwise the white fade runs.
            if (mViewModel.isShowConcierge) {
                nextSceneIntro()
            } else {
                showLastAnimation()
            }
        }
    }

    /**
     * Swaps the icon for the full image and moves the image from the centre to an off-screen
     * corner chosen by mCurrentIndex.
     */
    private fun showDropMicAnimationMicDown() {
        img_icon.visibility = View.INVISIBLE
        img_mic_image.visibility = View.VISIBLE

        val path = Path()
        path.moveTo(0f, 0f)

        var pointX: Float = 0f
        var pointY: Float = 0f

        // mCurrentIndex has already been incremented, so 1 means the first mic. For index 5 or
        // higher no case matches, the target stays (0, 0), and the path has zero length.
        when(mCurrentIndex) {
            1 -> {
                pointX = LayoutUtil.convertDpToPx(this, 250f)
                pointY = LayoutUtil.convertDpToPx(this, 250f)
            }
            2 -> {
                pointX = LayoutUtil.convertDpToPx(this, -400f)
                pointY = LayoutUtil.convertDpToPx(this, -200f)
            }
            3 -> {
                pointX = LayoutUtil.convertDpToPx(this, 250f)
                pointY = LayoutUtil.convertDpToPx(this, -250f)
            }
            4 -> {
                pointX = LayoutUtil.convertDpToPx(this, -380f)
                pointY = LayoutUtil.convertDpToPx(this, 250f)
            }
        }
        path.lineTo(pointX, pointY)

        // PathMeasure maps a distance along the line to a point. getPosTan at distance 0 places
        // the image at the path start before the delay begins.
        val measure = PathMeasure(path, false)
        val currentPosition = floatArrayOf(0f, 0f)
        measure.getPosTan(0f, currentPosition, null)
        img_mic_image.translationX = currentPosition[0]
        img_mic_image.translationY = currentPosition[1]
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            startDelay = 1000
            // Waits 1000 ms, then a factor-6 acceleration keeps the image near the centre and
            // flings it out late in the 1500 ms run.
            interpolator = AccelerateInterpolator(6f)
            addUpdateListener { animator ->
                val animatedValue = animator.animatedFraction
                val len = measure.length * animatedValue
                // Update the currentPosition
                measure.getPosTan(len, currentPosition, null)
                img_mic_image.translationX = currentPosition[0]
                img_mic_image.translationY = currentPosition[1]
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    GlobalScope.launch(Dispatchers.Main) {
                        showDropMicAnimationIconUp()
                    }
                }
            })
        }
        mAnimator?.start()
    }

    /**
     * Flies each non-null mic from a corner into the gate centre, staggered by 500 ms. Only
     * indices 0 to 3 have image views, and mics at higher indices are skipped.
     */
    private fun showSuckedIntoAnimation() {
        img_bk_gate_or2.setImageResource(R.drawable.bk_gate_or1)
        // isLast marks the last mic that has a view slot and is not null; only that mic moves the
        // flow forward.
        val lastIndex = (0 until minOf(mPresenter.getDropMicCount(), mListJumpInAnimator.size))
                .lastOrNull { mPresenter.getDropMic(it) != null } ?: -1
        // Grows by 500 ms only for mics that get a view. For example, mics at 0, 1 and 2 start
        // after 0, 500 and 1000 ms.
        var delayTime: Long = 0

        for (i in 0 until mPresenter.getDropMicCount()) {
            val mic = mPresenter.getDropMic(i)
            if (mic != null) {
                // Maps each index to its own image view and to the matching animator in
                // mListJumpInAnimator.
                val img: ImageView? = when(i) {
                    0 -> img_mic_image1
                    1 -> img_mic_image2
                    2 -> img_mic_image3
                    3 -> img_mic_image4
                    else -> null
                }
                if (img != null) {
                    val path = Path()
                    var pointX: Float = 0f
                    var pointY: Float = 0f
                    when(i) {
                        0 -> {
                            pointX = LayoutUtil.convertDpToPx(this, 250f)
                            pointY = LayoutUtil.convertDpToPx(this, 250f)
                        }
                        1 -> {
                            pointX = LayoutUtil.convertDpToPx(this, -400f)
                            pointY = LayoutUtil.convertDpToPx(this, -200f)
                        }
                        2 -> {
                            pointX = LayoutUtil.convertDpToPx(this, 250f)
                            pointY = LayoutUtil.convertDpToPx(this, -250f)
                        }
                        3 -> {
                            pointX = LayoutUtil.convertDpToPx(this, -380f)
                            pointY = LayoutUtil.convertDpToPx(this, 250f)
                        }
                    }
                    // Uses the same corner offsets as showDropMicAnimationMicDown, reversed, so
                    // the path runs from the corner to the centre.
                    path.moveTo(pointX, pointY)
                    path.lineTo(0f, 0f)
                    setJumpInAnimation(path, mListJumpInAnimator[i], img, mic, delayTime, (i == lastIndex))
                    delayTime += 500
                }
            }
        }
    }

    /**
     * Moves imgv along path in two parts. It covers the first 70% of the length over 1200 ms after
     * the delay. It then covers the last 30% over 800 ms, starting at delay + 1200, while
     * shrinking. Only the isLast mic continues the sequence.
     */
    private fun setJumpInAnimation(path: Path, animator: ValueAnimator, imgv: ImageView, mic: Mic, delay: Long, isLast: Boolean) {
        val bmp: Bitmap? = AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, mic)
        if (bmp != null) {
            imgv.setImageBitmap(bmp)
            imgv.visibility = View.VISIBLE

            val measure = PathMeasure(path, false)
            val currentPosition = floatArrayOf(0f, 0f)
            measure.getPosTan(0f, currentPosition, null)
            imgv.translationX = currentPosition[0]
            imgv.translationY = currentPosition[1]

            // animatedValue is the path fraction. For example, with a 500 px path, a value of 0.7
            // places the view at 350 px.
            val animatorFirst = ValueAnimator.ofFloat(0f, 0.7f).apply {
                duration = 1200
                startDelay = delay
                addUpdateListener { animator ->
                    val animatedValue = animator.animatedValue as Float
                    val len = measure.length * animatedValue
                    // Update the currentPosition
                    measure.getPosTan(len, currentPosition, null)
                    imgv.translationX = currentPosition[0]
                    imgv.translationY = currentPosition[1]
                }
            }
            animatorFirst.start()

            // The slot animator is reused, so it is cancelled before its timing is set again. It
            // starts on the 0.7 fraction where animatorFirst stops.
            animator.cancel()
            animator.apply {
                duration = 800
                startDelay = delay+1200
                interpolator = AccelerateInterpolator(2f)

                addUpdateListener { animator ->
                    val len = measure.length * animator.animatedValue as Float
                    measure.getPosTan(len, currentPosition, null)
                    imgv.translationX = currentPosition[0]
                    imgv.translationY = currentPosition[1]

                    // Shrinks from 1 at fraction 0 to 0.32 at fraction 1. At fraction 0.5 it is
                    // 0.32 + 0.5 × 0.68 = 0.66.
                    var scale = 0.32f + (1f - animator.animatedFraction)*0.68f
                    imgv.scaleX = scale
                    imgv.scaleY = scale
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        GlobalScope.launch(Dispatchers.Main) {
                            // Hides the mic once it reaches the centre, so it appears to be drawn
                            // into the gate.
                            imgv.visibility = View.INVISIBLE
                            if (isLast) {
                                if (mViewModel.isShowConcierge) {
                                    nextSceneIntro()
                                    return@launch
                                }

                                showLastAnimation()
                            }
                        }
                    }
                })
            }
            animator.start()
        } else {
            // If the last mic has no image, the flow still moves on here, so the sequence does not
            // stop.
            if (isLast) {
                if (mViewModel.isShowConcierge) {
                    nextSceneIntro()
                } else {
                    showLastAnimation()
                }
            }
        }
    }

    /**
     * Fades the white overlay from 0 to 1 over 1500 ms, then opens PhotoSelectActivity.
     */
    private fun showLastAnimation() {
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            startDelay = 0
            addUpdateListener { animator ->
                layout_overlay_white.alpha = animator.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val params = Bundle()
                        // Tells PhotoSelectActivity which animation type played, as true only for
                        // JumpOut.
                        params.putBoolean("param_is_jump_out_animation", mViewModel.animationType == DropAnimationViewModel.EnAnimationType.JumpOut)
                        activityTransition(PhotoSelectActivity::class.java, params, false)
                    }
                }
            })
        }
        mAnimator?.start()
    }

    /**
     * Called by the presenter with the drop result. Success with at least one mic starts the
     * sequence, either through the concierge intro with its overlay shown or straight into the
     * world rotation. A failure or zero mics falls through to PickupActivity.
     */
    override fun completedDropProcess(success: Boolean) {
        if (success) {
            if (mPresenter.getDropMicCount() > 0) {
                if (mViewModel.isShowConcierge) {
                    layout_scene.visibility = View.VISIBLE
                    tutorial_parent_frame.visibility = View.VISIBLE
                    nextSceneIntro()
                } else {
                    showAnimation()
                }
                return
            }
        }
        activityTransition(PickupActivity::class.java, false)
    }
}
