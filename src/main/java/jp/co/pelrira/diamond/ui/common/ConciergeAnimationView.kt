/*
 * Plays a scripted advertising intro: a frame-by-frame concierge animation that grows on screen,
 * then one or two flyer images that rise out of a letter and enlarge to full size, and finally a
 * listener call. Control passes through callbacks. When the one-shot drawable ends,
 * openAnimationFlyer runs. Its animator's end starts showAnimationFlyer, which either reopens with
 * the second flyer or finishes. currentState and currentMode are shared by these callbacks and
 * decide each branch, so setArticlePhotos and setListener are meant to be called before
 * startAnimation.
 */
package jp.co.pelrira.diamond.ui.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.ExAnimationDrawable
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.LayoutUtil

/**
 * 広告コンシェルジュアニメーションView
 */
class ConciergeAnimationView : RelativeLayout {

    /**
     * Each frame entry's showFrameCount is multiplied by this to get its on-screen time, e.g. a
     * count of 4 gives 4 × 33 = 132 ms.
     */
    companion object {
        /** １コマのミリ秒数 */
        const val TIME_ONE_FRAME = 33
    }

    /** アニメーション状態定義 */
    enum class EnAnimationState {
        /**
         * startAnimation resets to ShowConcierge. The drawable's end moves it to ShowFirstFlyer,
         * Multi mode alone moves it on to ShowSecondFlyer, and Finish is set just before the
         * listener's onAnimationEnd.
         */
        ShowConcierge,   //コンシェルジュ表示
        ShowFirstFlyer,  //１枚目のチラシ表示
        ShowSecondFlyer, //２枚目のチラシ表示
        Finish           //終了
    }

    /**
     * Single is chosen for zero or one article photo and Multi for more than one; Multi animates
     * both flyer views in turn.
     */
    enum class EnAnimationMode {
        Single,
        Multi
    }

    var currentState: EnAnimationState = EnAnimationState.ShowConcierge
    /**
     * Defaults to Multi, so if setArticlePhotos is never called both flyer views are played.
     */
    var currentMode: EnAnimationMode = EnAnimationMode.Multi


    //各種インフレーターView
    private lateinit var imageViewConcierge: ImageView
    private lateinit var imageViewFloor: ImageView
    /**
     * Visible only from the start of a flyer's open phase until its show phase begins.
     */
    private lateinit var imageViewLetterMask: ImageView
    private lateinit var imageViewFirstAd: ImageView
    private lateinit var imageViewSecondAd: ImageView

    //アニメーションフレーム定義
    data class ConciergeFrameModel(val rid: BmpResourceProvider.EnResourceId, val showFrameCount: Int)

    //アニメーションフレーム定義
    private val frameDefine = listOf(
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 8),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 8),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 8),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_002, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_001, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_003, 8),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_004, 15),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_005, 15),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_006, 3),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_007, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_008, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_009, 8),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_010, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_011, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_012, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_013, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_014, 11),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_015, 11),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_016, 7),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_017, 4),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_018, 5),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_019, 5),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_020, 23),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_021, 13),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_022, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_023, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_024, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_025, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_026, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_027, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_028, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_029, 2),
            ConciergeFrameModel(BmpResourceProvider.EnResourceId.anime_co_030, 56)
    )

    //コンシェルのアニメーションドローアブル
    private var mAnimationDrawable: ExAnimationDrawable? = null

    //リスナー
    private var mListener: IConciergeAnimation? = null

    /**
     * Only the XML constructor exists. The layout is inflated with attachToRoot true, so the
     * returned view is this layout and the lookups search its children.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_concierge_animation, this, true)
        imageViewConcierge = view.findViewById(R.id.imgv_concierge)
        imageViewFloor = view.findViewById(R.id.imgv_anime_floor)
        imageViewLetterMask = view.findViewById(R.id.imgv_letter_mask)
        imageViewFirstAd = view.findViewById(R.id.imgv_ad_first)
        imageViewSecondAd = view.findViewById(R.id.imgv_ad_second)
        // A click only forwards onAnimationCancel to the listener, and with no listener set it
        // does nothing.
        findViewById<ImageView>(R.id.btn_close).setOnSingleClickListener { mListener?.onAnimationCancel() }
    }

    /**
     * 記事一覧からセットするチラシをセット
     */
    fun setArticlePhotos(articlePhotos : List<String>) {
        // With an empty list, firstOrNull() is null and toString() turns it into the text "null",
        // which is then handed to buildLocalFile as a file name.
        imageViewFirstAd.setImageBitmap(BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(articlePhotos.firstOrNull().toString()).path))
        imageViewSecondAd.setImageBitmap(BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(articlePhotos.lastOrNull().toString()).path))
        // With exactly one photo, both views load the same file, but Single mode only ever shows
        // the first view.
        if(1 < articlePhotos.size) currentMode = EnAnimationMode.Multi else currentMode = EnAnimationMode.Single
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setListener(listener : IConciergeAnimation) {
        mListener = listener
    }

    /**
     * アニメーションスタート
     */
    fun startAnimation() {

        //状態の初期化
        currentState = EnAnimationState.ShowConcierge

        //各種画像をセット
        imageViewFloor.setImageBitmap(BmpResourceProvider.resourceIdToBmp(BmpResourceProvider.EnResourceId.anime_floor_750_1334))
        // The mask bitmap is set as the background and kept hidden until openAnimationFlyer shows
        // it.
        imageViewLetterMask.setBackground(BitmapDrawable(resources, BmpResourceProvider.resourceIdToBmp(BmpResourceProvider.EnResourceId.anime_co_030_2)))
        imageViewLetterMask.visibility = View.INVISIBLE
        imageViewFirstAd.visibility = View.INVISIBLE
        imageViewSecondAd.visibility = View.INVISIBLE

        //アニメーションをセット
        val aniDrawable = AnimationDrawable()
        // One-shot makes the drawable stop on its last entry (anime_co_030) instead of looping, so
        // it has an end for ExAnimationDrawable to report.
        aniDrawable.isOneShot = true
        // Frames are added in list order, each lasting showFrameCount × 33 ms. In total, 336
        // counts give 11088 ms before the first flyer opens.
        for (frame in frameDefine) {
            val bitmap = BmpResourceProvider.resourceIdToBmp(frame.rid)
            if (bitmap != null) {
                aniDrawable.addFrame(BitmapDrawable(resources, bitmap), frame.showFrameCount * TIME_ONE_FRAME)
            } else {
                // A missing bitmap returns before the drawable is attached or anything is started,
                // so nothing plays, the state stays ShowConcierge and the listener is never
                // called.
                return
            }
        }
        imageViewConcierge.background = aniDrawable
        imageViewConcierge.visibility = View.VISIBLE

        //拡大率をアニメーションと合わせる為最初の状態に設定
        imageViewConcierge.alpha = 1f
        // 0.16 matches the scale the growth animator produces at p = 0, so the first frame does
        // not jump.
        imageViewConcierge.scaleX = 0.16f
        imageViewConcierge.scaleY = 0.16f
        imageViewConcierge.translationY = 0f

        //拡大アニメーション
        val animationScale = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 0
            // 4224 ms = 128 counts × 33 ms, the summed showFrameCount of the first 24 entries, so
            // the growth ends exactly as the alternating anime_co_001 to 003 section ends.
            duration = 4224
            addUpdateListener {
                val p = it.animatedValue as Float
                // Maps p from 0 to 1 onto a scale of 0.16 to 1.48, e.g. p = 0.5 gives 0.5 × 1.32 +
                // 0.16 = 0.82.
                imageViewConcierge.setScaleX(p * 1.32f + 0.16f)
                imageViewConcierge.setScaleY(p * 1.32f + 0.16f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // At the end the scale is set to 1.5, slightly above the 1.48 that p = 1
                    // gives.
                    imageViewConcierge.setScaleX( 1.5f)
                    imageViewConcierge.setScaleY( 1.5f)
                }
            })
        }
        animationScale.start()

        //アニメーションドローアブルを動かす
        mAnimationDrawable = ExAnimationDrawable(aniDrawable, object : ExAnimationDrawable.OnAnimationStateListener {
            override fun onAnimationEnd() {
                currentState = EnAnimationState.ShowFirstFlyer
                openAnimationFlyer(imageViewFirstAd)
            }
        })
        mAnimationDrawable?.start()

    }

    /**
     * チラシを開くアニメーション
     */
    private fun openAnimationFlyer(view: ImageView) {
        imageViewLetterMask.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        // The open phase starts at 0.32 scale, 40 dp below the resting position.
        view.scaleX = 0.32f
        view.scaleY = 0.32f
        view.translationY = LayoutUtil.convertDpToPx(DiaApplication.instance.applicationContext, 40f)
        val animatorOpen = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1200
            // For 300 ms the flyer sits still at its start pose with the mask visible.
            startDelay = 300
            addUpdateListener {
                val p = it.animatedValue as Float
                // Scale grows from 0.32 to 0.50, the value showAnimationFlyer starts from.
                view.setScaleX(0.32f + p * 0.18f)
                view.setScaleY(0.32f + p * 0.18f)
                // At p = 0 this is 40, and at p = 1 it is 40 minus 230 dp in pixels, so the flyer
                // rises well above its resting position.
                view.translationY = (40f - LayoutUtil.convertDpToPx(DiaApplication.instance.applicationContext, p * 230f))
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Chaining here makes the show phase start only after the open phase ends, and
                    // it continues from the flyer's final pose.
                    showAnimationFlyer(view)
                }
            })
        }
        animatorOpen.start()
    }

    /**
     * チラシを表示するアニメーション
     */
    private fun showAnimationFlyer(view: ImageView) {
        // The mask is hidden as soon as the flyer starts growing past it.
        imageViewLetterMask.visibility = View.INVISIBLE
        val animatorShow = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1400
            addUpdateListener {
                val p = it.animatedValue as Float
                // Scale grows from 0.5 to 1.0, continuing where the open phase left off.
                view.setScaleX(0.5f + p * 0.5f)
                view.setScaleY(0.5f + p * 0.5f)
                // This reads the already-reduced translation each frame and multiplies it by (1 −
                // p). The offset shrinks faster than linearly and is exactly 0 at p = 1.
                view.setTranslationY(view.translationY * (1 - p))

                //チラシ表示中はコンシェルを背景下げて非表示にする
                if (currentMode == EnAnimationMode.Single || EnAnimationState.ShowSecondFlyer == currentState) {
                    imageViewConcierge.setTranslationY(LayoutUtil.convertDpToPx(DiaApplication.instance.applicationContext, p * 200f))
                    imageViewConcierge.alpha = (1 - p)
                }

            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The branch uses the state set before this flyer opened. ShowFirstFlyer can
                    // chain or finish, and ShowSecondFlyer always finishes.
                    when (currentState) {
                        EnAnimationState.ShowFirstFlyer -> {

                            //1枚目のチラシ表示が終わったら非表示になる
                            view.visibility = View.INVISIBLE
                            if (currentMode == EnAnimationMode.Multi) {
                                currentState = EnAnimationState.ShowSecondFlyer
                                // The same open-then-show pair is reused for the second view. The
                                // state change must come first so that the show phase fades the
                                // concierge and ends in the ShowSecondFlyer branch.
                                openAnimationFlyer(imageViewSecondAd)
                            } else {
                                currentState = EnAnimationState.Finish
                                // In Single mode the sequence ends after one flyer. The first
                                // flyer view is hidden before the listener is told.
                                mListener?.onAnimationEnd()
                            }
                        }
                        EnAnimationState.ShowSecondFlyer -> {
                            currentState = EnAnimationState.Finish
                            // After the second flyer, that view stays visible at full size and the
                            // concierge is faded out when the listener is called.
                            mListener?.onAnimationEnd()
                        }
                        else -> {}
                    }
                }
            })
        }
        animatorShow.start()

    }
}
