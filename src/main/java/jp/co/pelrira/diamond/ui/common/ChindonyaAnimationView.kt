/*
 * Builds and plays a one-shot frame animation in which one or two article photos are composited
 * onto a series of bundled background frames. A caller supplies photo paths with setArticlePhotos,
 * registers a listener, then calls startAnimation. That call renders every entry of frameDefine
 * into its own bitmap, stacks them in an AnimationDrawable and plays it on the chindonya image
 * view. The listener hears when playback ends and when the close button is tapped.
 */
package jp.co.pelrira.diamond.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.ExAnimationDrawable
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.provider.BmpResourceProvider
import jp.co.pelrira.diamond.provider.BmpResourceProvider.EnResourceId
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.LayoutUtil

/**
 * Custom RelativeLayout that inflates its own child views and drives the animation. It needs an
 * AttributeSet, so it is meant to be created from XML layout.
 */
class ChindonyaAnimationView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Image type definition
     */
    enum class EnImageType {
        /**
         * Image of front
         */
        Front,

        /**
         * Image of back
         */
        Back
    }

    /**
     * Model of frame
     * @param rid resource Id
     * @param visible visible/invisible image
     * @param imgType image type
     * @param translationX Horizontal position of image
     * @param translationY Vertical position of image
     * @param scaleX Horizontal scale of image
     * @param scaleY Vertical scale of image
     * @param rotation Horizontal rotation of image
     * @param rotationY Vertical rotation of image
     *
     */
    data class ChindonyaFrameModel(
            val rid: BmpResourceProvider.EnResourceId,
            val visible: Boolean,
            val imgType: EnImageType,
            val translationX: Int,
            val translationY: Int,
            val scaleX: Float,
            val scaleY: Float,
            val rotation: Int,
            val rotationY: Int
    )

    /**
     * Photo drawn on frames whose imgType is Back. It is taken from the last path given to
     * setArticlePhotos and stays null until that call, or if decoding yields null.
     */
    private var backAdBmp: Bitmap? = null
    /**
     * Photo drawn on frames whose imgType is Front, taken from the first path given. Back frames
     * also fall back to it when backAdBmp is null.
     */
    private var frontAdBmp: Bitmap? = null
    /**
     * Assigned only inside startAnimation, so reading it before the first start would throw.
     */
    private lateinit var mAnimationDrawable: ExAnimationDrawable
    /**
     * Optional receiver of end and cancel events; while it is null both events are dropped through
     * the safe calls.
     */
    private var mListener: IChindonyaAnimation? = null
    /**
     * Playback script, one entry per frame, in list order. Rows with visible false show only the
     * background frame, and their zero offsets and scales are never read. For visible rows,
     * translationX and translationY are multiplied by the layout scale factor before use, and
     * scaleX and scaleY are fractions of the photo's fit-inside size. The first run of rows grows
     * the front photo from 0.06 to 0.21, the Back rows shrink the back photo from 0.19 to 0.09,
     * and the last run grows the front photo up to 1.0 with zero x and y offset.
     */
    private val frameDefine: List<ChindonyaFrameModel> = listOf(
            ChindonyaFrameModel(EnResourceId.anime_sa_001, true, EnImageType.Front, 5, 7, 0.06f, 0.06f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_002, true, EnImageType.Front, 1, 7, 0.06f, 0.06f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_003, true, EnImageType.Front, 1, 8, 0.06f, 0.06f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_004, true, EnImageType.Front, 1, 9, 0.06f, 0.06f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_005, true, EnImageType.Front, 1, 10, 0.065f, 0.065f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_006, true, EnImageType.Front, 2, 11, 0.065f, 0.065f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_007, true, EnImageType.Front, 2, 13, 0.07f, 0.07f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_008, true, EnImageType.Front, 3, 14, 0.07f, 0.07f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_009, true, EnImageType.Front, 4, 17, 0.075f, 0.075f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_010, true, EnImageType.Front, 7, 20, 0.08f, 0.08f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_011, true, EnImageType.Front, 7, 22, 0.08f, 0.08f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_012, true, EnImageType.Front, 9, 24, 0.085f, 0.085f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_013, true, EnImageType.Front, 12, 26, 0.09f, 0.09f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_014, true, EnImageType.Front, 15, 29, 0.095f, 0.095f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_015, true, EnImageType.Front, 17, 33, 0.1f, 0.1f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_016, true, EnImageType.Front, 21, 37, 0.11f, 0.11f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_017, true, EnImageType.Front, 26, 42, 0.12f, 0.12f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_018, true, EnImageType.Front, 32, 46, 0.13f, 0.13f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_019, true, EnImageType.Front, 36, 48, 0.135f, 0.135f, 0, 0),

            ChindonyaFrameModel(EnResourceId.anime_sa_020, true, EnImageType.Front, 41, 50, 0.14f, 0.14f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_021, true, EnImageType.Front, 50, 52, 0.15f, 0.15f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_022, true, EnImageType.Front, 56, 54, 0.155f, 0.155f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_023, true, EnImageType.Front, 58, 54, 0.16f, 0.16f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_024, true, EnImageType.Front, 64, 56, 0.17f, 0.17f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_025, true, EnImageType.Front, 68, 58, 0.18f, 0.18f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_026, true, EnImageType.Front, 70, 60, 0.19f, 0.19f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_027, true, EnImageType.Front, 70, 62, 0.2f, 0.2f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_028, true, EnImageType.Front, 64, 66, 0.2f, 0.2f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_029, true, EnImageType.Front, 49, 80, 0.21f, 0.21f, 0, 0),

            ChindonyaFrameModel(EnResourceId.anime_sa_030, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_031, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_032, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_033, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_034, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_035, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_036, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_037, true, EnImageType.Back, -35, 80, 0.19f, 0.19f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_038, true, EnImageType.Back, -50, 75, 0.18f, 0.18f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_039, true, EnImageType.Back, -42, 70, 0.175f, 0.175f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_040, true, EnImageType.Back, -42, 65, 0.17f, 0.17f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_041, true, EnImageType.Back, -48, 60, 0.165f, 0.165f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_042, true, EnImageType.Back, -60, 55, 0.16f, 0.16f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_043, true, EnImageType.Back, -58, 50, 0.15f, 0.15f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_044, true, EnImageType.Back, -58, 46, 0.145f, 0.145f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_045, true, EnImageType.Back, -64, 44, 0.14f, 0.14f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_046, true, EnImageType.Back, -70, 40, 0.13f, 0.13f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_047, true, EnImageType.Back, -68, 38, 0.125f, 0.125f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_048, true, EnImageType.Back, -64, 36, 0.12f, 0.12f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_049, true, EnImageType.Back, -65, 35, 0.115f, 0.115f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_050, true, EnImageType.Back, -70, 34, 0.11f, 0.11f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_051, true, EnImageType.Back, -58, 30, 0.1f, 0.1f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_052, true, EnImageType.Back, -38, 29, 0.09f, 0.09f, 0, 0),

            ChindonyaFrameModel(EnResourceId.anime_sa_053, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_054, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_055, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_056, false, EnImageType.Back, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_057, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_058, false, EnImageType.Front, 0, 0, 0f, 0f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_059, true, EnImageType.Front, 68, 40, 0.13f, 0.13f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_060, true, EnImageType.Front, 74, 40, 0.135f, 0.135f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_061, true, EnImageType.Front, 80, 42, 0.165f, 0.165f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_062, true, EnImageType.Front, 80, 42, 0.175f, 0.175f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_063, true, EnImageType.Front, 72, 44, 0.18f, 0.18f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_064, true, EnImageType.Front, 68, 46, 0.19f, 0.19f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_065, true, EnImageType.Front, 60, 48, 0.2f, 0.2f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_066, true, EnImageType.Front, 45, 50, 0.22f, 0.22f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_067, true, EnImageType.Front, 34, 51, 0.235f, 0.235f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_068, true, EnImageType.Front, 24, 50, 0.245f, 0.245f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_069, true, EnImageType.Front, 16, 50, 0.28f, 0.28f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_070, true, EnImageType.Front, 10, 50, 0.32f, 0.32f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_071, true, EnImageType.Front, 5, 50, 0.35f, 0.35f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_072, true, EnImageType.Front, 4, 50, 0.39f, 0.39f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_073, true, EnImageType.Front, 4, 50, 0.45f, 0.45f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_074, true, EnImageType.Front, 4, 50, 0.53f, 0.53f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_075, true, EnImageType.Front, 4, 50, 0.59f, 0.59f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_076, true, EnImageType.Front, 4, 50, 0.65f, 0.65f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_077, true, EnImageType.Front, 4, 45, 0.72f, 0.72f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_078, true, EnImageType.Front, 4, 40, 0.8f, 0.8f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_079, true, EnImageType.Front, 3, 35, 0.825f, 0.825f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_080, true, EnImageType.Front, 2, 30, 0.85f, 0.85f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_081, true, EnImageType.Front, 1, 25, 0.875f, 0.875f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_082, true, EnImageType.Front, 0, 20, 0.9f, 0.9f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_083, true, EnImageType.Front, -1, 15, 0.925f, 0.925f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_084, true, EnImageType.Front, -1, 10, 0.95f, 0.95f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_085, true, EnImageType.Front, -2, 5, 0.975f, 0.975f, 0, 0),
            ChindonyaFrameModel(EnResourceId.anime_sa_086, true, EnImageType.Front, -2, 0, 1f, 1f, 0, 0)
    )
    /**
     * Hosts the animation as its background; it is bound in init.
     */
    private var imageViewChindonya: ImageView
    /**
     * Shows the floor bitmap that startAnimation loads on each call.
     */
    private var imageViewFloor: ImageView

    init {
        // Because this view is passed as the root, the layout's children are attached to it, and
        // the returned view is this same tree.
        val view = LayoutInflater.from(context).inflate(R.layout.view_chindonya_animation, this)
        imageViewChindonya = view.findViewById(R.id.imgv_chindonya)
        imageViewFloor = view.findViewById(R.id.imgv_anime_floor)
        // Looked up on this view, which holds the same inflated children as view.
        val btnClose = findViewById<ImageView>(R.id.btn_close)
        btnClose.setOnSingleClickListener {
            // Closing only notifies the listener; the animation itself is not stopped here.
            mListener?.onAnimationCancel()
        }
    }

    /**
     * Set article photos for animation
     * @param articlePhotos List of photo file paths local
     */
    fun setArticlePhotos(articlePhotos: List<String>) {
        // The front photo comes from the first path in the list. With a single path, front and
        // back both decode the same file.
        frontAdBmp = BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(articlePhotos.firstOrNull().toString()).path)
        // The back photo comes from the last path. The decoded bitmaps are held until the next
        // call replaces them.
        backAdBmp = BitmapIO.getBitmapFromFilePath(FileIO.buildLocalFile(articlePhotos.lastOrNull().toString()).path)
    }

    /**
     * Replaces any earlier listener. Callbacks read mListener when they fire, so setting it after
     * startAnimation still takes effect.
     */
    fun setListener(listener: IChindonyaAnimation) {
        mListener = listener
    }

    /**
     * Start animation
     */
    fun startAnimation() {

        imageViewFloor.setImageBitmap(BmpResourceProvider.resourceIdToBmp(EnResourceId.anime_floor_750_1334))
        val animation = AnimationDrawable()
        // One-shot playback runs the frames once and then holds on the last frame instead of
        // looping.
        animation.isOneShot = true

        frameDefine.forEach { model ->
            val frameRaw = BmpResourceProvider.resourceIdToBmp(model.rid) ?: return
            // Every length below is in a 375 by 665 design space multiplied by this factor. For
            // example, a factor of 2 gives 750 by 1330 pixel frames.
            val scale = LayoutUtil.scaleFactor(context)
            val animeWidth = 375 * scale
            val animeHeight = 665 * scale
            // Each frame gets its own ARGB_8888 bitmap. With all 86 rows rendered, the whole
            // animation is held in memory at once.
            val bitmap = Bitmap.createBitmap(animeWidth.toInt(), animeHeight.toInt(), Bitmap.Config.ARGB_8888)
            val originalCanvas = Canvas(bitmap)

            // draw frame raw
            val src = Rect(0, 0, frameRaw.width, frameRaw.height)
            // The raw frame is stretched to fill the whole target, whatever its own aspect ratio.
            val dst = RectF(0f, 0f, animeWidth, animeHeight)
            originalCanvas.drawBitmap(frameRaw, src, dst, null)

            // draw image of article
            if (model.visible) {
                // Front rows use only the front photo and are left bare when it is null. Back rows
                // prefer the back photo and fall back to the front one.
                val currentAdBmp = when (model.imgType) {
                    EnImageType.Front -> frontAdBmp
                    else -> backAdBmp ?: frontAdBmp
                }
                if (currentAdBmp != null) {
                    val scaleWidth = animeWidth / currentAdBmp.width
                    val scaleHeight = animeHeight / currentAdBmp.height
                    // The smaller ratio fits the photo inside the frame without cropping. For
                    // example, a 750 by 1330 frame and a 1000 by 500 photo give 0.75 and 2.66, so
                    // scaleView is 0.75.
                    val scaleView = if (scaleWidth < scaleHeight) scaleWidth else scaleHeight

                    val adWidth = currentAdBmp.width * scaleView * model.scaleX
                    // Continuing that example with scaleX and scaleY of 0.2: adWidth is 1000 times
                    // 0.75 times 0.2, which is 150, and adHeight is 75.
                    val adHeight = currentAdBmp.height * scaleView * model.scaleY

                    val initPosX = (animeWidth - adWidth) * 0.5f
                    // These values centre the scaled photo in the frame. The example gives
                    // initPosX (750 minus 150) halved, which is 300, and initPosY (1330 minus 75)
                    // halved, which is 627.5.
                    val initPosY = (animeHeight - adHeight) * 0.5f

                    // save and restore keep this translate and scale from affecting anything drawn
                    // later on the same canvas.
                    originalCanvas.save()
                    // Translation comes before scaling so the offsets stay in frame pixels. With
                    // the example, a translationX of 70 at factor 2 moves the photo's left edge
                    // from 300 to 440.
                    originalCanvas.translate(initPosX + model.translationX * scale, initPosY + model.translationY * scale)
                    // After this step, drawing the photo at its natural size at the origin covers
                    // adWidth by adHeight on the frame.
                    originalCanvas.scale(scaleView * model.scaleX, scaleView * model.scaleY)
                    originalCanvas.drawBitmap(currentAdBmp, 0f, 0f, null)
                    originalCanvas.restore()
                }
            }

            // Each frame shows for 200 ms, so the full 86-frame script runs about 17.2 seconds.
            animation.addFrame(BitmapDrawable(resources, bitmap), 200)
        }

        // The animation is set as the background, not the image content, of the view.
        imageViewChindonya.background = animation
        imageViewChindonya.visibility = View.VISIBLE

        // The wrapper's end callback is forwarded to the listener, if one is set at that time.
        mAnimationDrawable = ExAnimationDrawable(animation, object : ExAnimationDrawable.OnAnimationStateListener {
            override fun onAnimationEnd() {
                mListener?.onAnimationEnd()
            }
        })
        // Playback goes through the wrapper, which is how the end callback can be raised.
        mAnimationDrawable.start()
    }
}
