/*
 * Shows one memory-album photo and, when the view model asks for it, first plays an entrance
 * sequence: a bird sprite flies off a stored side-menu position, a mail-bag animation opens, and
 * the photo frame rises and zooms into place. The sequence runs as a chain of callbacks: onStart →
 * showMailerBat → the mail-bag end listener calls mPresenter.initialize → loadedPhoto →
 * showPictureAnimation → zoomPictureAnimation → showFlyer → a chindonya or concierge view →
 * onAnimationEnd (FlyerActivity) or onAnimationCancel (back). The presenter and this activity
 * share one PhotoDetailViewModel, which holds the photo, parent size, bird position and read flag.
 * The field mAnimator is reused by all three timed phases, and each phase cancels the previous
 * animator before replacing it. Taps on the loaded photo are hit-tested against the presenter's
 * mic rectangles, scaled by mImageScale.
 */
package jp.co.pelrira.diamond.ui.mymic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.ArrayList

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.DiaGenericDataStore
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.extension.ExAnimationDrawable
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.ui.ad.FlyerActivity
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.common.ChindonyaAnimationView
import jp.co.pelrira.diamond.ui.common.ConciergeAnimationView
import jp.co.pelrira.diamond.ui.common.IChindonyaAnimation
import jp.co.pelrira.diamond.ui.common.IConciergeAnimation
import jp.co.pelrira.diamond.ui.profile.MicDetailActivity
import jp.co.pelrira.diamond.util.LayoutUtil

/**
 * 思い出アルバムの思い出写真を表示するアクティビティです
 */
class PhotoDetailActivity : BaseActivity(), IPhotoDetail, IChindonyaAnimation, IConciergeAnimation {
    /** 思い出写真拡大縮小のスケール */
    private var mImageScale: Float = 0.toFloat()
    /** メールバッグアニメーション */
    private var mMailerBagAnimation: ExAnimationDrawable? = null
    /** アニメーション */
    private var mAnimator: ValueAnimator? = null
    /** プレゼンター */
    private val mPresenter: PhotoDetailPresenter
    /** ViewModel */
    private val mViewModel: PhotoDetailViewModel

    /**
     * BundleData Key
     */
    companion object {
        /** メールバッグボタンX座標（パラメータキー）*/
        const val PARAM_KEY_MAILER_BAT_START_X = "key_mailer_bat_start_x"
        /** メールバッグボタンY座標（パラメータキー）*/
        const val PARAM_KEY_MAILER_BAT_START_Y = "key_mailer_bat_start_y"
        /** 親ＶＩＥＷ幅（パラメータキー）*/
        const val PARAM_KEY_PARENT_VIEW_W = "key_parent_view_w"
        /** 親ＶＩＥＷ高さ（パラメータキー）*/
        const val PARAM_KEY_PARENT_VIEW_H = "key_parent_view_h"
        /** 既読状態（パラメータキー）*/
        const val PARAM_KEY_PREVIOUS_IS_ALREADY_READ = "key_previous_is_already_read"
    }

    /**
     * コンストラクタ
     */
    init {
        // Both vals are assigned in init, so they exist before onCreate runs. The presenter
        // receives this same ViewModel instance, so state written by either side is visible to the
        // other.
        this.mViewModel = PhotoDetailViewModel()
        this.mPresenter = PhotoDetailPresenter(this as IPhotoDetail, this.mViewModel)
    }

    /**
     * create activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_detail)

        // 今回表示する思い出写真の情報を取得する
        this.mViewModel.commemorativePhoto = MicDataManager.instance.tmpCommemorativePhoto

        // 前の画面から受け取るデータを取得する。ない場合はnullが返る
        val bundleExtra = intent.getBundleExtra("extra_data_key")
        // The extras bundle is optional. Without it, parent size and bird position are never set,
        // and the read flag keeps whatever the view model started with.
        if (bundleExtra != null) {
            // Presence is tested with get() because getFloat returns 0f for a missing key, which
            // could not be told apart from a real 0 coordinate.
            if (bundleExtra.get(PARAM_KEY_PARENT_VIEW_W) != null) {
                // 親Viewのサイズを保持する
                val w = bundleExtra.getFloat(PARAM_KEY_PARENT_VIEW_W)
                // The height is read under the width's check. If only the width was sent, the
                // height becomes 0f; the Y coordinate below is read the same way.
                val h = bundleExtra.getFloat(PARAM_KEY_PARENT_VIEW_H)
                this.mViewModel.updateParentViewSize(w, h)
            }
            if (bundleExtra.get(PARAM_KEY_MAILER_BAT_START_X) != null) {
                // サイドメニューのメイルバッグボタンのX,Y座標を保持する
                val x = bundleExtra.getFloat(PARAM_KEY_MAILER_BAT_START_X)
                val y = bundleExtra.getFloat(PARAM_KEY_MAILER_BAT_START_Y)
                this.mViewModel.updateMailerBatPosition(x, y)
            }
            // A caller that omits the key is treated as already read (default true), so only an
            // explicit false marks the photo unread.
            this.mViewModel.setAlreadyRead(bundleExtra.getBoolean(PARAM_KEY_PREVIOUS_IS_ALREADY_READ, true))
        }

        // 戻るボタン押下時の処理
        val backButton = findViewById<ImageButton>(R.id.btn_back)
        backButton.setOnSingleClickListener { onBackPressed() }

        // 非お気に入りボタン押下時の処理
        val favoriteDefButton = findViewById<ImageButton>(R.id.btn_favorite_def)
        // The "not favorite" and "favorite" buttons both call the same presenter method;
        // updateView decides which of the two is visible.
        favoriteDefButton.setOnSingleClickListener { this.mPresenter.onClickFavorite() }

        // お気に入りボタン押下時の処理
        val favoriteOnButton = findViewById<ImageButton>(R.id.btn_favorite_on)
        favoriteOnButton.setOnSingleClickListener { this.mPresenter.onClickFavorite() }

        // 思い出写真位置変更ボタン押下時の処理
        val movePhotoPositionButton = findViewById<ImageButton>(R.id.btn_move_photo_position)
        movePhotoPositionButton.setOnSingleClickListener {

            // A null uuid is stored as an empty string so the data store always gets a non-null
            // value.
            val uuid = this.mViewModel.getCmemUuid()
            DiaGenericDataStore.instance.setSelectedCommemorativePhotoUuid(if (uuid != null) uuid else "")

            val intent = Intent(applicationContext, MyMicActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP returns to an existing MyMicActivity in the task,
            // finishing the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)

        }

        // 写真上のタップ位置にあるマイクの詳細画面へ遷移する
        val imageView = findViewById<ImageView>(R.id.img_photo)
        // Hit-tests a finger-up position against every mic rectangle on the photo and opens the
        // detail screen for the first match.
        imageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Every non-UP event returns true. This consumes ACTION_DOWN, which Android
                // requires before it delivers the matching ACTION_UP to this listener.
                if (event.action == MotionEvent.ACTION_UP) {
                    val micRenderInfos = mPresenter.getMicRenderInfo()
                    if (micRenderInfos != null) {
                        // The presenter's rectangles are in bitmap pixels and are multiplied by
                        // mImageScale into view pixels. Example: with scale 0.5, the rect
                        // (100,200,300,400) becomes (50,100,150,200), so a tap at (60,120) hits
                        // it.
                        val scaleSizeInfoList = micRenderInfos
                                .map { RectF(it.second.left * mImageScale, it.second.top * mImageScale, it.second.right * mImageScale, it.second.bottom * mImageScale) }

                        // Index i of the scaled list matches index i of micRenderInfos, so the
                        // uuid comes from the same pair. Where rectangles overlap, the first in
                        // list order wins because of the break.
                        for ((index, scaledSize) in scaleSizeInfoList.withIndex()) {
                            if (scaledSize.contains(event.x, event.y)) {
                                val bundle = Bundle()
                                bundle.putString("key_mic_uuid", micRenderInfos[index].first)
                                activityTransition(MicDetailActivity::class.java, bundle)
                                break
                            }
                        }
                        // The tap counts as handled whenever rectangles exist, even if nothing was
                        // hit. With no render info yet, it returns false.
                        return true
                    }
                    return false
                }
                return true
            }
        })

        // 思い出写真シェアボタン押下時の処理
        val shareButton = findViewById<ImageButton>(R.id.btn_share)
        shareButton.setOnSingleClickListener { this.mPresenter.onClickShare() }

    }

    /**
     * activity start
     */
    override fun onStart() {
        super.onStart()

        // The choice between the animated entrance and a direct display depends only on
        // isShowBatMailer. Only the animated path later reaches showFlyer.
        if (this.mViewModel.isShowBatMailer()) {
            // メールバッグ風景アニメーション表示し
            this.showMailerBat()

        } else {

            //アニメーションなし表示
            val overlay = findViewById<RelativeLayout>(R.id.layout_black_overlay)
            // Without animation, the overlay, frame and back button are shown at once. Because
            // isShowBatMailer is false, loadedPhoto will not start showPictureAnimation.
            overlay.visibility = View.VISIBLE

            val photoFrame = findViewById<LinearLayout>(R.id.layout_photo_frame)
            photoFrame.visibility = View.VISIBLE

            val backButton = findViewById<ImageButton>(R.id.btn_back)
            backButton.visibility = View.VISIBLE

            // 写真画像読み込み
            this.mPresenter.initialize()

            // The read flag is set only on this direct path. The animated path leaves it as
            // received.
            if (this.mViewModel.isAlreadyRead() == false) {
                // 既読にする
                this.mViewModel.setAlreadyRead(true)
            }
        }
    }

    /**
     * activity resume
     */
    public override fun onResume() {
        super.onResume()
    }

    /**
     * activity stop
     */
    override fun onStop() {
        // After super.onStop, the saved bird position is cleared. A later onStart that reaches
        // showMailerBat then returns at the null position check instead of replaying the flight.
        super.onStop()
        // メイルバッグボタン座標を消去(一度きりの表示のため)
        this.mViewModel.deleteMailerBatPosition()

    }

    /**
     * activity destroy
     */
    override fun onDestroy() {
        // プレゼンターのキャンセルを呼び出す
        this.mPresenter.cancel()
        // The presenter is cancelled before super.onDestroy, while the activity is still intact,
        // so its pending work stops before teardown.
        super.onDestroy()
    }

    /**
     * Sets up and starts the first phase: the bird sprite flies from the side-menu button and
     * grows while fading out, then the mail-bag opening animation plays.
     */
    private fun showMailerBat() {
        //メールバッグ画像取得
        val resources = resources
        val resourceId = R.drawable.pigeon_mailer_bag_animation
        val drawable = resources.getDrawable(resourceId, null)
        // The safe cast yields null if the resource is not an AnimationDrawable. requireNotNull
        // below then throws IllegalArgumentException instead of continuing.
        val animationDrawable = drawable as? AnimationDrawable

        // メールバッグアニメーション定義
        var imageview = findViewById<ImageView>(R.id.img_animation_mailer_bag)
        imageview.background = animationDrawable
        // mMailerBagAnimation is created here but started only by the flight animator's end
        // listener. Its own end shows the mask and calls mPresenter.initialize, which leads to
        // loadedPhoto.
        mMailerBagAnimation = ExAnimationDrawable(requireNotNull(animationDrawable), object : ExAnimationDrawable.OnAnimationStateListener {
            override fun onAnimationEnd() {
                // メール開封アニメーションが終了
                val mailBagMaskImage = findViewById<ImageView>(R.id.img_mask_mailer_bag)
                mailBagMaskImage.visibility = View.VISIBLE

                // 思い出写真画像読み込み
                mPresenter.initialize()
            }
        })

        // バタバタメールバタの初期処理
        val batPosition = this.mViewModel.getMailerBatPosition() ?: return
        // Both the bird position and the parent size must be present. If either is null, the
        // method returns after mMailerBagAnimation has been built but before any view is shown or
        // animation started.
        val parentViewSize = this.mViewModel.getParentViewSize() ?: return

        // Translations are measured from the parent's centre, so the centre is half the stored
        // width and height.
        val parentCenter = PointF(parentViewSize.x * 0.5f, parentViewSize.y * 0.5f)

        // メイルバッグアニメーションを表示する
        val layout = findViewById<RelativeLayout>(R.id.layout_bat_mailer)
        layout.visibility = View.VISIBLE
        imageview = findViewById(R.id.img_animation_bat_mailer)
        imageview.visibility = View.VISIBLE
        //メール開封アニメーションのサイズ
        imageview.scaleX = 0.5f
        imageview.scaleY = 0.5f
        //メール開封アニメーションのアルファ値
        imageview.alpha = 1.0f

        // 位置の開始 開封アニメーションは最初は非表示なので非表示に設定
        imageview = findViewById(R.id.img_animation_mailer_bag)
        // The opening mail bag stays invisible during the flight and is shown in the flight's end
        // listener.
        imageview.visibility = View.INVISIBLE

        //移動の開始位置
        val startX = batPosition.x - parentCenter.x
        // The start offset is the button position minus the centre. Example: with a 1080×1920
        // parent and the button at (1000,300), the centre is (540,960) and the start is
        // (460,-660).
        val startY = batPosition.y - parentCenter.y
        imageview = findViewById(R.id.img_animation_bat_mailer)
        imageview.translationX = startX
        imageview.translationY = startY

        //メールバタアニメーション移動の途中座標
        val middleX: Float
        val context = applicationContext
        //画面中心からの方向
        val diffx = parentCenter.x - batPosition.x
        //メールバタアニメーション用リソース画像
        val batImage1: Bitmap?
        val batImage2: Bitmap?
        val batImage3: Bitmap?
        val batImage4: Bitmap?
        if (diffx < 0) {
            //開始位置が画面中心より右
            middleX = -220.0f
            //右
            batImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0008_r)
            batImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0009_r)
            batImage3 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0010_r)
            batImage4 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0011_r)

        } else {
            // diffx = centre.x − button.x. In the example, 540 − 1000 = −460, which is below 0, so
            // the "_r" frames and middleX = −220 are used. A button at or left of the centre uses
            // the "_l" frames and +220.
            middleX = 220.0f
            //左
            batImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0008_l)
            batImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0009_l)
            batImage3 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0010_l)
            batImage4 = BitmapFactory.decodeResource(getResources(), R.drawable.pigeon_mailer_anm_pose_0011_l)
        }

        //メールバタアニメーションをコマ切り画像で用意
        //画像ごとのリソース取得　1
        val frame1 = BitmapDrawable(DiaApplication.instance.applicationContext.getResources(), requireNotNull(batImage1))
        // 2
        val frame2 = BitmapDrawable(DiaApplication.instance.applicationContext.getResources(), requireNotNull(batImage2))
        // 3
        val frame3 = BitmapDrawable(DiaApplication.instance.applicationContext.getResources(), requireNotNull(batImage3))
        // 4
        val frame4 = BitmapDrawable(DiaApplication.instance.applicationContext.getResources(), requireNotNull(batImage4))

        // anim
        val batFrameAnimation = AnimationDrawable()
        // One-shot playback stops on the final frame instead of looping while the sprite keeps
        // moving.
        batFrameAnimation.isOneShot = true
        // 0..6 runs 7 times, adding 28 frames of 50 ms (1400 ms). The 4 frames at 100 ms and the 5
        // frames at 200 ms below bring the total to 33 frames and 2800 ms.
        for (i in 0..6) {
            //コマ毎の表示留め
            val duration = 50
            batFrameAnimation.addFrame(frame1, duration)
            batFrameAnimation.addFrame(frame2, duration)
            batFrameAnimation.addFrame(frame3, duration)
            batFrameAnimation.addFrame(frame4, duration)
        }

        //微留め コマ毎
        val miniDuration = 100
        batFrameAnimation.addFrame(frame1, miniDuration)
        batFrameAnimation.addFrame(frame2, miniDuration)
        batFrameAnimation.addFrame(frame3, miniDuration)
        batFrameAnimation.addFrame(frame4, miniDuration)


        //中程の高さでの待機は長めに
        //コマ毎待機
        val longDuration = 200
        batFrameAnimation.addFrame(frame1, longDuration)
        batFrameAnimation.addFrame(frame2, longDuration)
        batFrameAnimation.addFrame(frame3, longDuration)
        batFrameAnimation.addFrame(frame4, longDuration)
        //ひとコマ単位の長め 待機
        batFrameAnimation.addFrame(frame1, longDuration)


        //コマ切画像アニメをセットする
        val imageview1 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
        // The frame animation is set as the background, so the flight's scale, alpha and
        // translation changes on this ImageView apply to it too.
        imageview1.background = batFrameAnimation
        //アニメーションを再生
        batFrameAnimation.start()

        //移動Pathで利用する　座標値の一時格納変数(メモリ使いまわしのため)
        val playPosition = floatArrayOf(0f, 0f)

        //画面中心を0,0として開始位置から上方への移動パスを用意
        val basePath = Path()
        // The path runs in the same centre-relative coordinates as the translations: from the
        // start offset straight to (±220, −180) dp, converted to pixels.
        basePath.moveTo(startX, startY)
        val moveX = middleX
        val moveY = -180.0f
        //上昇させる高度モーション
        val shiftXUp = LayoutUtil.convertDpToPx(context, moveX)
        val shiftYUp = LayoutUtil.convertDpToPx(context, moveY)
        basePath.lineTo(shiftXUp, shiftYUp)
        //パスの計測
        val pas = PathMeasure(basePath, false)

        //アニメーション初期化
        if (null != mAnimator) {
            mAnimator!!.cancel()
        }
        // The single shared animator drives this phase. It runs 0→1 over 3000 ms after a 300 ms
        // delay, and any earlier animator is cancelled first.
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        //持続時間
        mAnimator!!.duration = 3000
        //前遅延
        mAnimator!!.startDelay = 300

        //アニメーション
        mAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(ani: ValueAnimator) {
                //アニメーション時間経過の進捗サイズ
                val animationRate = ani.animatedFraction

                // Scaling begins after 5 % progress. Progress is renormalised to 0–1 and mapped
                // onto 0.5–8. Example: at rate 0.525, modifyRate is 0.5, so the scale is 0.5·7.5 +
                // 0.5 = 4.25.
                if (animationRate > 0.05f) {
                    //移動の経過初動で大きくなる
                    //開始0.05以降の進捗を0から1に正規化する
                    val modifyRate = (animationRate - 0.05f) / (1f - 0.05f)
                    //サイズを変える 0.5 - 8 への変化量
                    val scaleTargetValue = modifyRate * (8f - 0.5f) + 0.5f
                    //初期サイズ X軸
                    val imageviewScaleChanger = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                    imageviewScaleChanger.scaleX = scaleTargetValue

                    //初期サイズ Y軸
                    val imageviewScaleChanger1 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                    imageviewScaleChanger1.scaleY = scaleTargetValue
                }

                //移動進捗をパスにそのまま当てはめる
                //計測サイズ
                val currentStep = pas.length * animationRate
                //当該する座標点を参照
                pas.getPosTan(currentStep, playPosition, null)
                //イメージビュー移動
                val moveHorizontalValue = playPosition[0]
                val imageView2 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                // The position is taken at the same fraction of the path's length as the time
                // fraction, so the sprite moves along the line at constant speed.
                imageView2.translationX = moveHorizontalValue

                val moveVerticalValue = playPosition[1]
                val imageView1 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                imageView1.translationY = moveVerticalValue

                // Past 65 % progress, alpha falls linearly from 1 to 0. Example: at rate 0.825,
                // (0.825−0.65)/0.35 = 0.5, so the alpha is 0.5. At exactly 1.0, alpha is set to 0
                // directly.
                if (animationRate > 0.65f) {
                    //十分に離れたら薄くして消去
                    if (animationRate == 1.0f) {
                        //終了まで来たらアルファをゼロに
                        val imageview5 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                        imageview5.alpha = 0.0f

                    } else {
                        //0.65f から 1.0f の進捗を 1.0f から 0.0f のアルファに変換する
                        val adjustingValue = animationRate - 0.65f
                        val rawFadeValue = adjustingValue / 0.35f
                        //出力値
                        val finalAlpha = 1f - rawFadeValue

                        val imageView4 = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                        imageView4.alpha = finalAlpha
                    }
                }
            }
        })

        mAnimator!!.addListener(object : AnimatorListenerAdapter() {

            // When the flight ends, the sprite is hidden and the mail bag is made visible at full
            // alpha before its opening animation starts.
            override fun onAnimationEnd(animation: Animator) {
                //アニメーション完了後イベント

                //メールバタを非表示に、メールバッグアニメーションを表示にする
                var imageview = findViewById<ImageView>(R.id.img_animation_bat_mailer)
                imageview.visibility = View.INVISIBLE

                imageview = findViewById(R.id.img_animation_mailer_bag)
                imageview.visibility = View.VISIBLE
                imageview.alpha = 1.0f

                //メール開封アニメーション開始
                if (null != mMailerBagAnimation) {
                    mMailerBagAnimation!!.start()
                }

            }
        })

        //アニメーション実行
        mAnimator!!.start()
    }

    /**
     * 写真表示アニメーション
     */
    private fun showPictureAnimation() {
        // The frame starts at 40 % scale and 65 dp below its layout position. The black overlay
        // starts fully transparent and fades in as rate grows.
        val photoFrame = findViewById<LinearLayout>(R.id.layout_photo_frame)
        photoFrame.visibility = View.VISIBLE

        photoFrame.scaleX = 0.4f
        photoFrame.scaleY = 0.4f
        photoFrame.translationY = LayoutUtil.convertDpToPx(this, 65f)

        val overlay = findViewById<RelativeLayout>(R.id.layout_black_overlay)
        overlay.visibility = View.VISIBLE

        overlay.alpha = 0.0f

        //上移動のオーダー  上移動を実行
        val moveValue = LayoutUtil.convertDpToPx(this, 	-220.0f) // 上昇させる高さ

        if (null != mAnimator) {
            mAnimator!!.cancel()
        }
        // This phase runs for 2000 ms with no delay. moveValue is −220 dp in pixels, so the frame
        // rises as rate goes from 0 to 1.
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        //持続時間
        mAnimator!!.duration = 2000
        //前遅延
        mAnimator!!.startDelay = 0

        //アニメーション
        mAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(ani: ValueAnimator) {
                //アニメーション時間経過の進捗サイズ
                val rate = ani.animatedFraction

                //写真の枠を上へ移動する
                val imageViewTranslationY = findViewById<LinearLayout>(R.id.layout_photo_frame)
                imageViewTranslationY.translationY = moveValue * rate + 65f

                val blackOverlayAlpha = findViewById<RelativeLayout>(R.id.layout_black_overlay)
                blackOverlayAlpha.alpha = rate
            }
        })
        //アニメーション完了後イベント
        mAnimator!!.addListener(object : AnimatorListenerAdapter() {

            // After the rise, the mask over the mail bag is hidden and the zoom phase begins.
            override fun onAnimationEnd(animation: Animator) {
                //アニメーション完了後イベント
                //メールバッグのマスクを消去する
                val mailBagMaskImage = findViewById<ImageView>(R.id.img_mask_mailer_bag)
                mailBagMaskImage.visibility = View.INVISIBLE

                //写真拡大アニメーションへ
                zoomPictureAnimation()

            }
        })
        //アニメーション実行
        mAnimator!!.start()
    }

    /**
     * 写真拡大縮小アニメーション
     */
    fun zoomPictureAnimation() {
        // Without a stored parent size, the zoom does not run, so the back button is not shown and
        // showFlyer is not called.
        val parentViewSize = this.mViewModel.getParentViewSize() ?: return

        // メイルバッグの移動距離
        val mailbagSizeY = parentViewSize.y

        if (null != mAnimator) {
            mAnimator!!.cancel()
        }
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        //持続時間
        mAnimator!!.duration = 1500
        //前遅延
        mAnimator!!.startDelay = 0

        //アニメーション
        mAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(ani: ValueAnimator) {
                //アニメーション時間経過の進捗サイズ
                val rate = ani.animatedFraction

                //枠のY基準位値を0へ引き戻す
                val photoFrame = findViewById<LinearLayout>(R.id.layout_photo_frame)
                // The current translation is multiplied by (1 − rate) on every frame. Because it
                // compounds from the previous value, it reaches 0 at rate 1.
                photoFrame.translationY = photoFrame.translationY * (1f - rate)

                //サイズを0.4から1.0へ拡大する
                val scaleTarget = 0.6f * rate + 0.4f
                //X軸
                val photoFrame2 = findViewById<LinearLayout>(R.id.layout_photo_frame)
                // The scale goes linearly from 0.4 to 1.0. Example: at rate 0.5, the scale is
                // 0.6·0.5 + 0.4 = 0.7.
                photoFrame2.scaleX = scaleTarget
                //Y軸
                val photoFrame1 = findViewById<LinearLayout>(R.id.layout_photo_frame)
                photoFrame1.scaleY = scaleTarget

                //メールバッグを下へ移動する
                //移動量
                val transShiftY = mailbagSizeY * rate

                val mailerBagAnimationImage = findViewById<ImageView>(R.id.img_animation_mailer_bag)
                // The mail bag slides down by the full parent height over 1500 ms.
                mailerBagAnimationImage.translationY = transShiftY
            }
        })

        //アニメーション完了後イベント
        mAnimator!!.addListener(object : AnimatorListenerAdapter() {

            // The back button appears only at the end of the animated path, because this path does
            // not show it earlier in onStart.
            override fun onAnimationEnd(animation: Animator) {
                //アニメーション完了後
                //メールバッグを非表示にする
                val mailerBagAnimationImage = findViewById<ImageView>(R.id.img_animation_mailer_bag)
                mailerBagAnimationImage.visibility = View.INVISIBLE

                //戻ボタンを表示する
                val backButton = findViewById<ImageButton>(R.id.btn_back)
                backButton.visibility = View.VISIBLE

                // フライヤーの表示
                showFlyer()
            }
        })

        //アニメーション実行
        mAnimator!!.start()

    }

    /**
     * 思い出写真詳細を表示する
     */
    override fun updateView() {

        // 今表示されている思い出写真情報の登録状態によって画面表示を切り替える
        if (this.mViewModel.isFavorite() == true) {

            // 非登録状態ボタンを非表示に
            val favoriteDefButton = findViewById<ImageButton>(R.id.btn_favorite_def)
            // The two favorite buttons are kept mutually exclusive: exactly one is visible, chosen
            // by isFavorite.
            favoriteDefButton.visibility = View.INVISIBLE
            // 登録状態ボタンを表示
            val favoriteOnButton = findViewById<ImageButton>(R.id.btn_favorite_on)
            favoriteOnButton.visibility = View.VISIBLE
        } else {
            // 非登録状態ボタンを表示
            val favoriteDefButton = findViewById<ImageButton>(R.id.btn_favorite_def)
            favoriteDefButton.visibility = View.VISIBLE
            // 登録状態ボタンを非表示に
            val favoriteOnButton = findViewById<ImageButton>(R.id.btn_favorite_on)
            favoriteOnButton.visibility = View.INVISIBLE
        }

        // 今表示されている思い出写真の投稿日をセットする
        val takeDateTextView = findViewById<TextView>(R.id.txt_photo_date)
        // The date text is taken from the view model each time updateView runs.
        takeDateTextView.text = this.mViewModel.getTakeDate()
    }

    /**
     * 思い出写真読み込み完了コールバック
     *
     * @param bmp 結果bitmap
     */
    override fun loadedPhoto(bmp: Bitmap?) {
        // A null bitmap is ignored: no view changes and no animation starts.
        if (bmp != null) {
            val imageView = findViewById<ImageView>(R.id.img_photo)
            if (imageView != null) {

                imageView.visibility = View.VISIBLE
            }

            val width = bmp.width.toFloat()
            val height = bmp.height.toFloat()
            // ImageViewの拡大率
            mImageScale = 310f * LayoutUtil.scaleFactor(DiaApplication.instance.applicationContext) / width
            // The scale makes the photo 310 × scaleFactor pixels wide while keeping its aspect
            // ratio. Example: scaleFactor 2 and a 1240×930 bitmap give a scale of 0.5, so the view
            // is 620×465. The touch hit-test reuses this scale.
            val newWidth = (width * mImageScale).toInt()
            val newHeight = (height * mImageScale).toInt()
            val layoutParams = RelativeLayout.LayoutParams(newWidth, newHeight)
            // In RelativeLayout rules, −1 is RelativeLayout.TRUE, so the resized photo is centred
            // in its parent.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            val imgPhoto = findViewById<ImageView>(R.id.img_photo)
            imgPhoto.layoutParams = layoutParams

            (findViewById<ImageView>(R.id.img_photo))?.setImageBitmap(bmp)

            //ここでメールから入って来た場合のアニメーションを開始するか否かで分岐する
            if (this.mViewModel.isShowBatMailer() == true) {
                //写真表示アニメーションを行う
                showPictureAnimation()
            }
        }
    }

    /**
     * エラー発生コールバック
     *
     * @param errMsg エラーメッセージ
     */
    override fun onErrorOccurred(errMsg: String) {
        // The alert has an empty title. Pressing OK leaves the screen, so an error never leaves
        // the user on a half-built view.
        this.showOneButtonAlert("", errMsg, getString(R.string.LBL_OK)) {
            // アラートのOKボタンを押されたら戻る
            onBackPressed()
        }
    }

    /**
     * 写真共有完了コールバック
     *
     * @param shareUrl シェアURL
     */
    override fun completedGetSharedPhotoPublic(shareUrl: String) {
        // The URL is shared as plain text through a system chooser titled with the app name.
        val intent = Intent()
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        intent.setType("text/plain")
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)))
    }

    /**
     * フライヤーの表示
     */
    fun showFlyer() {
        //現在位置情報
        val latlngloc = MicDataManager.instance.getLatlng()

        // The callback's boolean reports whether a flyer with an image article is available. When
        // it is false, nothing more is shown.
        mPresenter.getFlyerInfo(latlngloc.latitude, latlngloc.longitude) {
            // フライヤーで画像記事のものがあるか確認する
            if (it) {

                // チンドン屋のアニメーションを見せるかコンシェルジュのアニメーションを見せるかの判断
                if (this.mViewModel.getArticleModel().articleType == DiaApiDefine.PostArticleFlyerV1.SANDWICHMAN.raw) {
                    //タッチ透過ブロック　シーン切り替え時のタッチがフライヤーまで達しないようにする
                    val animatinView = findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
                    // An empty click listener makes the animation view consume taps, so touches
                    // during the scene change do not reach the views beneath it.
                    animatinView.setOnSingleClickListener({})

                    val animationView = findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
                    animationView.visibility = View.VISIBLE

                    val animationView1 = findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
                    animationView1.setListener(this)

                    // 記事の写真をセットする
                    val animationView2 = findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
                    // The article's photo list is passed in before the animation starts. This
                    // activity is the listener, so the animation later calls onAnimationEnd or
                    // onAnimationCancel.
                    animationView2.setArticlePhotos(this.mViewModel.getArticleModel().contents.photoList)

                    // アニメーションを開始する
                    val animationView3 = findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
                    animationView3.startAnimation()

                } else {
                    //タッチ透過ブロック　シーン切り替え時のタッチがフライヤーまで達しないようにする
                    val view=findViewById<ConciergeAnimationView>(R.id.layout_concierge_animate)
                    // The concierge branch applies the same touch block and listener setup as the
                    // chindonya branch, for every article type other than SANDWICHMAN.
                    view.setOnSingleClickListener({})
                    view.visibility=View.VISIBLE

                    val viewConcierge=findViewById<ConciergeAnimationView>(R.id.layout_concierge_animate)
                    viewConcierge.setListener(this)

                    viewConcierge.setArticlePhotos(this.mViewModel.getArticleModel().contents.photoList)
                    // コンシェルジュアニメーションを開始する
                    viewConcierge.startAnimation()
                }
            }
        }
    }

    /**
     * アニメーション終了コールバック
     */
    override fun onAnimationEnd() {
        // それぞれのアニメーションビューを消す
        val animation=findViewById<ChindonyaAnimationView>(R.id.layout_chindonya_animate)
        // Both animation views are hidden whichever one was played, so neither stays on top after
        // returning from the flyer screen.
        animation.visibility=View.INVISIBLE

        val concierge=findViewById<ConciergeAnimationView>(R.id.layout_concierge_animate)
        concierge.visibility=View.INVISIBLE

        //フライヤーのインテント渡しデータをセット
        val bundle = Bundle()
        bundle.putString("key_article_title", this.mViewModel.getArticleModel().contents.title)
        bundle.putString("key_article_url", this.mViewModel.getArticleModel().contents.url)
        bundle.putString("key_article_uuid", this.mViewModel.getArticleModel().articleUuid)
        bundle.putString("key_schedule_uuid", this.mViewModel.getScheduleUuid())
        // putStringArrayList needs an ArrayList, so the photo list is copied into one.
        bundle.putStringArrayList("key_article_photo_list", ArrayList(this.mViewModel.getArticleModel().contents.photoList))

        //フライヤー記事表示画面へ遷移する。
        activityTransition(FlyerActivity::class.java, bundle)
    }

    /**
     * アニメーションキャンセルコールバック
     */
    override fun onAnimationCancel() {
        // 広告画面は表示しなかったため前の画面に戻る
        onBackPressed()
    }
}
