/*
 * Runs a photo-choosing screen with two thumbnail ViewPagers, one for server photos and one for
 * local photos, and whichever list is selected feeds a large image pager. The commit button
 * reports that list and its current index to the presenter. The presenter and the activity share
 * one view model, and the presenter calls back through the IPhotoSelect overrides to fill the
 * thumbnail adapters, report errors, finish uploads and switch screen states. A touch frame around
 * each thumbnail pager tells taps from drags and turns a tap into a page jump. A concierge overlay
 * walks through intro steps from the view model, and the Animation state flies up to four mic
 * avatars over the first server photo.
 */
package jp.co.pelrira.diamond.ui.startup

import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.manager.MicDataManager
import jp.co.pelrira.diamond.model.Mic
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.BitmapIO
import jp.co.pelrira.diamond.util.FileIO
import jp.co.pelrira.diamond.util.LayoutUtil
import jp.co.pelrira.diamond.util.PreferenceIO
import kotlin.math.abs

class PhotoSelectActivity : BaseActivity(), IPhotoSelect {

    companion object {
        /**
         * Key of the boolean read from the bundle stored under "extra_data_key" in onCreate; it
         * sets the view model's animation type.
         */
        const val PARAM_IS_JUMP_OUT_ANIMATION = "param_is_jump_out_animation"
    }

    /**
     * Built once in updateViewServerPhoto and later also handed to the tutorial server pager, so
     * both pagers use this same instance.
     */
    private var mAdapterServerTmbPhoto: PhotoTmbSelectSlidePagerAdapter? = null
    private var mAdapterLocalTmbPhoto: PhotoTmbSelectSlidePagerAdapter? = null
    /**
     * Last touch point seen by the server frame listener; reset to 0 on ACTION_UP.
     */
    private var mBeginTouchLocationYOnServerTmb = 0F
    private var mBeginTouchLocationXOnServerTmb = 0F
    /**
     * Distance on this axis summed over every move of one gesture, as absolute steps, so a zig-zag
     * counts in full; compared against 10px on ACTION_UP and then reset.
     */
    private var mDiffTouchLocationYOnServerTmb = 0F
    private var mDiffTouchLocationXOnServerTmb = 0F
    /**
     * Same tracking as the server fields, but only for the local thumbnail frame, so a gesture on
     * one list never disturbs the other's totals.
     */
    private var mBeginTouchLocationXOnLocalTmb = 0F
    private var mBeginTouchLocationYOnLocalTmb = 0F
    private var mDiffTouchLocationXOnLocalTmb = 0F
    private var mDiffTouchLocationYOnLocalTmb = 0F

    /**
     * Decides which thumbnail list feeds the large pager, which one gets the bold border, and
     * whose currentItem btnCheckPressed sends to the presenter.
     */
    var mSelectedPhotoKind = PhotoKind.SERVER

    private var mViewModel = PhotoSelectViewModel()
    /**
     * Built at field initialisation with this activity and the same view model instance, so
     * presenter changes to the view model are what the activity reads back.
     */
    internal var mPresenter = PhotoSelectPresenter(this, mViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_select)

        // 地球の回転アニメーションを開始
        val earthLine = findViewById<ImageView>(R.id.earth_line)
        // startRotation is not defined in this class, so it comes from the base class or an
        // extension.
        startRotation(earthLine)

        // Extractor
        this.intent.getBundleExtra("extra_data_key")?.let {
            // A missing bundle counts as the jump-out case, so the default animation type is true.
            mViewModel.updateAnimationType(it.getBoolean(PARAM_IS_JUMP_OUT_ANIMATION))
        } ?: run {
            mViewModel.updateAnimationType(true)
        }

        // Component
        findViewById<ImageButton>(R.id.btn_recommend).setOnSingleClickListener {
            // Switching first rebuilds the large pager from the server list; the pager is then
            // reset to item 0 even if server was already selected.
            if (mSelectedPhotoKind != PhotoKind.SERVER) {
                selectPhotoList(PhotoKind.SERVER)
            }
            findViewById<ViewPager>(R.id.pager_server_photo_list).currentItem = 0
        }

        findViewById<ImageButton>(R.id.btn_check).setOnSingleClickListener {
            // Shows the progress overlay before the presenter is notified, so it is already up
            // while the commit is handled.
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            btnCheckPressed()
        }

        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }

        // コンシェルジュメッセージ下のエリアタップでメッセージ進行
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            nextSceneIntro()
        }

        // Sets up listeners before presenter.initialize, so pager and touch listeners already
        // exist when the presenter calls back.
        setupViewPager()

        mPresenter.initialize()

        // デフォルトはSERVERを表示する
        selectPhotoList(PhotoKind.SERVER)

        // プログレス画面を表示
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so a preference changed on another screen shows up here.
        val pref = PreferenceIO(DiaApplication.instance.applicationContext)
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility = if (pref.isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
    }

    /**
     * ViewPager設定
     */
    private fun setupViewPager() {
        // Pager Setting
        findViewById<ViewPager>(R.id.pager_server_photo_list).pageMargin = 3
        // pageMargin is in pixels; offscreenPageLimit 5 keeps five pages on each side of the
        // current one alive.
        findViewById<ViewPager>(R.id.pager_server_photo_list).offscreenPageLimit = 5
        findViewById<ViewPager>(R.id.pager_local_photo_list).pageMargin = 3
        findViewById<ViewPager>(R.id.pager_local_photo_list).offscreenPageLimit = 5

        // Pager for Tutorial Setting
        findViewById<ViewPager>(R.id.tutorial_pager_server_photo_list).pageMargin = 3
        findViewById<ViewPager>(R.id.tutorial_pager_server_photo_list).offscreenPageLimit = 5
        findViewById<ViewPager>(R.id.tutorial_pager_local_photo_list).pageMargin = 3
        findViewById<ViewPager>(R.id.tutorial_pager_local_photo_list).offscreenPageLimit = 5

        // The frame takes the raw touch stream and forwards each event to the pager by hand, so it
        // can tell a drag, which goes to the pager, from a tap, which it handles itself.
        findViewById<FrameLayout>(R.id.pager_server_photo_list_frame).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Return value of onTouchEvent becomes the listener result, so the pager's
                    // acceptance of ACTION_DOWN decides whether this frame gets the rest of the
                    // gesture.
                    mBeginTouchLocationXOnServerTmb = event.x
                    mBeginTouchLocationYOnServerTmb = event.y
                    findViewById<ViewPager>(R.id.pager_server_photo_list).onTouchEvent(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    mDiffTouchLocationXOnServerTmb += abs(event.x - mBeginTouchLocationXOnServerTmb)
                    mDiffTouchLocationYOnServerTmb += abs(event.y - mBeginTouchLocationYOnServerTmb)
                    mBeginTouchLocationXOnServerTmb = event.x
                    mBeginTouchLocationYOnServerTmb = event.y
                    findViewById<ViewPager>(R.id.pager_server_photo_list).onTouchEvent(event)
                }

                MotionEvent.ACTION_UP -> {
                    mDiffTouchLocationXOnServerTmb += abs(event.x - mBeginTouchLocationXOnServerTmb)
                    mDiffTouchLocationYOnServerTmb += abs(event.y - mBeginTouchLocationYOnServerTmb)
                    // 横方向または縦方向の移動量が10pxより大きければスクロールと判断
                    val isViewPagerScrolled = 10f < mDiffTouchLocationXOnServerTmb || 10f < mDiffTouchLocationYOnServerTmb

                    // 初期化
                    mBeginTouchLocationXOnServerTmb = 0f
                    mBeginTouchLocationYOnServerTmb = 0f
                    mDiffTouchLocationXOnServerTmb = 0f
                    mDiffTouchLocationYOnServerTmb = 0f

                    if (isViewPagerScrolled) {
                        findViewById<ViewPager>(R.id.pager_server_photo_list).onTouchEvent(event)
                    } else {
                        if (mSelectedPhotoKind != PhotoKind.SERVER) {
                            selectPhotoList(PhotoKind.SERVER)
                        }

                        // Distance from the pager's left edge in the parent's coordinates;
                        // negative means the tap landed to the left of the pager.
                        val diffX = event.x - findViewById<ViewPager>(R.id.pager_server_photo_list).x // ViewPagerから見て触ったX座標
                        if (diffX < 0) {
                            // Truncation rounds toward zero. With currentItem 3 and width 100,
                            // diffX -250 gives -2.5, truncated to -2, so item 2; the result is
                            // raised to 0 if it goes negative.
                            var nextView = findViewById<ViewPager>(R.id.pager_server_photo_list).currentItem + (diffX / findViewById<ViewPager>(R.id.pager_server_photo_list).width).toInt() + 1
                            nextView = if (nextView < 0) 0 else nextView
                            findViewById<ViewPager>(R.id.pager_server_photo_list).setCurrentItem(nextView, false)
                        } else {
                            val minusImage = diffX - findViewById<ViewPager>(R.id.pager_server_photo_list).width
                            // Measures from the pager's right edge. With width 100 and currentItem
                            // 3, diffX 250 gives minusImage 150, which truncates to 1, so item 5;
                            // diffX 50 gives -0.5, truncated to 0, so item 4.
                            var nextView = findViewById<ViewPager>(R.id.pager_server_photo_list).currentItem + (minusImage / findViewById<ViewPager>(R.id.pager_server_photo_list).width).toInt() + 1
                            val imageSize = (findViewById<ViewPager>(R.id.pager_server_photo_list).adapter as? PhotoTmbSelectSlidePagerAdapter)?.getListData()?.size
                            if (imageSize != null) {
                                // Caps the target at the list size; if the adapter is not a
                                // PhotoTmbSelectSlidePagerAdapter or has no list, the page does
                                // not move.
                                nextView = if (imageSize >= nextView) nextView else imageSize
                                findViewById<ViewPager>(R.id.pager_server_photo_list).setCurrentItem(nextView, false)
                            }
                        }
                        // Consumes the tap so the pager never gets the ACTION_UP and does not
                        // settle a partial drag.
                        true
                    }
                }
                else -> findViewById<ViewPager>(R.id.pager_server_photo_list).onTouchEvent(event)
            }
        }

        findViewById<FrameLayout>(R.id.pager_local_photo_list_frame).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mBeginTouchLocationXOnLocalTmb = event.x
                    mBeginTouchLocationYOnLocalTmb = event.y
                    findViewById<ViewPager>(R.id.pager_local_photo_list).onTouchEvent(event)
                }

                MotionEvent.ACTION_MOVE -> {
                    mDiffTouchLocationXOnLocalTmb += abs(event.x - mBeginTouchLocationXOnLocalTmb)
                    mDiffTouchLocationYOnLocalTmb += abs(event.y - mBeginTouchLocationYOnLocalTmb)
                    mBeginTouchLocationXOnLocalTmb = event.x
                    mBeginTouchLocationYOnLocalTmb = event.y
                    findViewById<ViewPager>(R.id.pager_local_photo_list).onTouchEvent(event)
                }

                MotionEvent.ACTION_UP -> {
                    mDiffTouchLocationXOnLocalTmb += abs(event.x - mBeginTouchLocationXOnLocalTmb)
                    mDiffTouchLocationYOnLocalTmb += abs(event.y - mBeginTouchLocationYOnLocalTmb)
                    // 横方向または縦方向の移動量が10pxより大きければスクロールと判断
                    val isViewPagerScrolled = 10f < mDiffTouchLocationXOnLocalTmb || 10f < mDiffTouchLocationYOnLocalTmb

                    // 初期化
                    mBeginTouchLocationXOnLocalTmb = 0f
                    mBeginTouchLocationYOnLocalTmb = 0f
                    mDiffTouchLocationXOnLocalTmb = 0f
                    mDiffTouchLocationYOnLocalTmb = 0f

                    if (isViewPagerScrolled) {
                        findViewById<ViewPager>(R.id.pager_local_photo_list).onTouchEvent(event)
                    } else {
                        if (mSelectedPhotoKind != PhotoKind.LOCAL) {
                            selectPhotoList(PhotoKind.LOCAL)
                        }

                        var nextView: Int
                        val diffX = event.x - findViewById<ViewPager>(R.id.pager_local_photo_list).x // ViewPagerから見て触ったX座標
                        if (diffX < 0) {
                            nextView = findViewById<ViewPager>(R.id.pager_local_photo_list).currentItem + (diffX / findViewById<ViewPager>(R.id.pager_local_photo_list).width).toInt() + 1
                            nextView = if (nextView < 0) 0 else nextView
                            findViewById<ViewPager>(R.id.pager_local_photo_list).setCurrentItem(nextView, false)
                        } else {
                            val minusImage = diffX - findViewById<ViewPager>(R.id.pager_local_photo_list).width
                            nextView = findViewById<ViewPager>(R.id.pager_local_photo_list).currentItem + (minusImage / findViewById<ViewPager>(R.id.pager_local_photo_list).width).toInt() + 1
                            // With no usable adapter the listener returns true early, so the tap
                            // is consumed and the page stays as it is.
                            val imageSize = (findViewById<ViewPager>(R.id.pager_local_photo_list).adapter as? PhotoTmbSelectSlidePagerAdapter)?.getListData()?.size ?: return@setOnTouchListener true

                            nextView = if (imageSize >= nextView) nextView else imageSize
                            findViewById<ViewPager>(R.id.pager_local_photo_list).setCurrentItem(nextView, false)
                        }
                        Log.d("", "Tap on ViewPager!!")
                        true
                    }
                }
                else -> findViewById<ViewPager>(R.id.pager_local_photo_list).onTouchEvent(event)
            }
        }

        findViewById<ViewPager>(R.id.pager_image).addOnPageChangeListener(setupImagePagerListener(this))
        // These listeners are attached to the pagers themselves, apart from the frame listeners
        // above; their behaviour is set in helpers that take this activity.
        findViewById<ViewPager>(R.id.pager_server_photo_list).setOnTouchListener(setupServerPhotoTouchListener(this))
        findViewById<ViewPager>(R.id.pager_local_photo_list).setOnTouchListener(setupLocalPhotoTouchListener(this))
        findViewById<ViewPager>(R.id.pager_server_photo_list).addOnPageChangeListener(setupServerPhotoPageListener(this))
        findViewById<ViewPager>(R.id.pager_local_photo_list).addOnPageChangeListener(setupLocalPhotoPageListener(this))
    }

    /**
     * @param photoKind 選択したフォトリスト
     */
    internal fun selectPhotoList(photoKind: PhotoKind) {
        // Stored before the branch, so the kind changes even when the early return below leaves
        // the large pager untouched.
        mSelectedPhotoKind = photoKind
        when (mSelectedPhotoKind) {
            PhotoKind.SERVER -> {
                run {
                    findViewById<RelativeLayout>(R.id.pager_local_photo_list_border).background = null
                    findViewById<RelativeLayout>(R.id.pager_server_photo_list_border).background = resources.getDrawable(R.drawable.shape_photo_bold_border, null)
                    // If the thumbnail adapter is not set yet, only the border changes and the
                    // large pager keeps its previous adapter.
                    val data = (findViewById<ViewPager>(R.id.pager_server_photo_list).adapter as? PhotoTmbSelectSlidePagerAdapter)?.getListData()
                            ?: return@run
                    // A new adapter is built on every call, so the large pager always restarts
                    // from the chosen list's data. Only the server list gets the presenter's
                    // finishShowServerPhoto callback.
                    findViewById<ViewPager>(R.id.pager_image).adapter = PhotoSelectSlidePagerAdapter(supportFragmentManager, { mPresenter.finishShowServerPhoto() }, data)
                }
            }
            PhotoKind.LOCAL -> {
                run {
                    findViewById<RelativeLayout>(R.id.pager_local_photo_list_border).background = resources.getDrawable(R.drawable.shape_photo_bold_border, null)
                    findViewById<RelativeLayout>(R.id.pager_server_photo_list_border).background = null
                    val data = (findViewById<ViewPager>(R.id.pager_local_photo_list).adapter as? PhotoTmbSelectSlidePagerAdapter)?.getListData()
                            ?: return@run
                    // The local list passes null for the callback, so the presenter is never
                    // notified when a local photo is shown.
                    findViewById<ViewPager>(R.id.pager_image).adapter = PhotoSelectSlidePagerAdapter(supportFragmentManager, null, data)
                }
            }
        }
    }

    /**
     * コンシェルジュ表示
     */
    private fun showConcierge() {
        // Resets the view model's concierge state, then opens the overlay and shows the first step
        // right away.
        mViewModel.initializeConcierge()

        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE

        nextSceneIntro()
    }

    /**
     * 次のインストロへ
     */
    private fun nextSceneIntro() {
        // モデルからUI復旧
        val introModel = mViewModel.getConciergeIntroModel()
        if (null != introModel) {
            // 台詞
            if (introModel.isMsgEmpty()) {
                // An empty message hides every child of the scene layout but keeps the layout
                // itself visible, so taps on it still move the intro on.
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.img_concierge).setImageResource(introModel.getPoseRid())
                findViewById<TextView>(R.id.txt_message).text = getString(introModel.getMsgRid())
            }

            // 表示されているウィンドウを終了
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).children.forEach {
                it.visibility = View.INVISIBLE
            }

            // ハイライト表示
            introModel.getHighLightRids()?.forEach {
                findViewById<View>(it).visibility = View.VISIBLE
            }
        } else {
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE

            // イントロ終了時にプレゼンターにコール
            mPresenter.finishConcierge()
        }
    }

    /**
     * 決定ボタン押下
     */
    private fun btnCheckPressed() {

        // The index comes from the thumbnail pager of the selected kind, not from the large image
        // pager.
        val selectedIndex = when (mSelectedPhotoKind) {
            PhotoKind.LOCAL -> findViewById<ViewPager>(R.id.pager_local_photo_list).currentItem
            PhotoKind.SERVER -> findViewById<ViewPager>(R.id.pager_server_photo_list).currentItem
        }

        // 選択したPhotoをプレゼンターへ通知
        mPresenter.onClickedCommitButton(mSelectedPhotoKind, selectedIndex)
    }

    override fun updateViewServerPhoto() {
        // The adapter is created only on the first call; later calls leave the list data as it is
        // and only rebuild the large pager through selectPhotoList.
        if (null == mAdapterServerTmbPhoto) {
            // Viewの更新
            mAdapterServerTmbPhoto = PhotoTmbSelectSlidePagerAdapter(supportFragmentManager, mViewModel.getListPhotoServer())
            findViewById<ViewPager>(R.id.pager_server_photo_list).adapter = mAdapterServerTmbPhoto
        }

        // Forces server as the selected kind each time server data arrives, even if the user had
        // picked local.
        selectPhotoList(PhotoKind.SERVER)
    }

    override fun updateViewLocalPhoto() {
        // Unlike the server variant, this does not call selectPhotoList, so the large pager keeps
        // showing whichever list is selected.
        if (null == mAdapterLocalTmbPhoto) {
            // Viewの更新
            mAdapterLocalTmbPhoto = PhotoTmbSelectSlidePagerAdapter(supportFragmentManager, mViewModel.getListPhotoLocal())
            findViewById<ViewPager>(R.id.pager_local_photo_list).adapter = mAdapterLocalTmbPhoto
        }
    }

    override fun onErrorOccurred(errMsg: String) {
        // Whatever the error is, dismissing the alert leaves for PickupActivity.
        showOneButtonAlert(title = "",
                message = errMsg,
                btnContent = getString(R.string.LBL_OK),
                tapedOKCb = {
                    // ピックアップ画面へ遷移させる
                    activityTransition(PickupActivity::class.java, false)
                })
    }

    override fun completedUploadImage() {
        // ピックアップ画面へ遷移させる
        activityTransition(PickupActivity::class.java, false)
    }

    /**
     * 画面のステータスが変更
     */
    override fun onChangedScreenState(state: PhotoSelectViewModel.EnScreenState) {
        when (state) {
            PhotoSelectViewModel.EnScreenState.Concierge -> {
                // Shares the main adapter instances; either one is still null if its update
                // callback has not run yet.
                findViewById<ViewPager>(R.id.tutorial_pager_server_photo_list).adapter = mAdapterServerTmbPhoto
                findViewById<ViewPager>(R.id.tutorial_pager_local_photo_list).adapter = mAdapterLocalTmbPhoto

                findViewById<RelativeLayout>(R.id.layout_mic_animation).visibility = View.INVISIBLE

                showConcierge()
            }

            PhotoSelectViewModel.EnScreenState.Normal -> {
                findViewById<RelativeLayout>(R.id.layout_mic_animation).visibility = View.INVISIBLE
            }

            PhotoSelectViewModel.EnScreenState.Downloading -> {
                // プログレス画面を表示
                findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            }

            PhotoSelectViewModel.EnScreenState.Animation -> {
                // プログレス画面を非表示
                findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.layout_mic_animation).visibility = View.VISIBLE

                showAnimation()
            }
        }
    }

    private fun showAnimation() {
        // With no server photo there is nothing to animate over, so the presenter is told right
        // away and nothing else runs.
        val photo: PhotoSlidePageViewModel = mViewModel.getListPhotoServer().firstOrNull() ?: run {
            mPresenter.finishAnimation()
            return
        }

        val destFile = FileIO.buildLocalFile(photo.photoUuid)

        // ファイルが無い場合はアニメーション終了を通知
        if (false == destFile.exists()) {
            // A missing file ends the animation through the presenter, but the code still goes on
            // to start the mic drops below.
            mPresenter.finishAnimation()
        } else {
            findViewById<ImageView>(R.id.imgv_mic_animation).setImageBitmap(BitmapIO.getBitmapFromFilePath(destFile.path))
        }

        val context: Context = this

        val lstDropMicUuid = MicDataManager.instance.lstDropMicUuid
        // A null list counts as size 0, so the last-mic check below, index == -1, never matches.
        val listSize = lstDropMicUuid?.size ?: 0

        // Added to after each mic that gets an image view, giving start delays of 0, 500, 1000 and
        // 1500 ms.
        var timeLag = 0L

        (0 until mPresenter.dropMicCount).forEach { index ->
            val mic: Mic = mPresenter.getDropMic(index) ?: return@forEach

            var imageView: ImageView? = null
            // Only indices 0 to 3 have an image view; any higher index keeps imageView null and is
            // skipped.
            when (index) {
                0 -> {
                    imageView = findViewById(R.id.img_mic_image1)
                }
                1 -> {
                    imageView = findViewById(R.id.img_mic_image2)
                }
                2 -> {
                    imageView = findViewById(R.id.img_mic_image3)
                }
                3 -> {
                    imageView = findViewById(R.id.img_mic_image4)
                }
            }

            imageView?.let {
                val path = Path()
                // The start offsets in dp are (200, 80), (-200, -70), (200, -70) and (-200, 80),
                // placing the four mics on different sides.
                val moveX = when (index) {
                    0 -> {
                        LayoutUtil.convertDpToPx(context, 200f)
                    }
                    1 -> {
                        LayoutUtil.convertDpToPx(context, -200f)
                    }
                    2 -> {
                        LayoutUtil.convertDpToPx(context, 200f)
                    }
                    3 -> {
                        LayoutUtil.convertDpToPx(context, -200f)
                    }
                    else -> {
                        0f
                    }
                }
                val moveY = when (index) {
                    0 -> {
                        LayoutUtil.convertDpToPx(context, 80f)
                    }
                    1 -> {
                        LayoutUtil.convertDpToPx(context, -70f)
                    }
                    2 -> {
                        LayoutUtil.convertDpToPx(context, -70f)
                    }
                    3 -> {
                        LayoutUtil.convertDpToPx(context, 80f)
                    }
                    else -> {
                        0f
                    }
                }

                // The path is used as translation offsets, so these are positions relative to the
                // image view's layout place, converted to pixels.
                path.moveTo(moveX, moveY)

                // The end points in dp are (50, 50), (-50, -50), (50, -50) and (-50, 50), so each
                // mic moves from its start offset toward the centre along a straight line.
                val controlX = when (index) {
                    0 -> {
                        LayoutUtil.convertDpToPx(context, 50f)
                    }
                    1 -> {
                        LayoutUtil.convertDpToPx(context, -50f)
                    }
                    2 -> {
                        LayoutUtil.convertDpToPx(context, 50f)
                    }
                    3 -> {
                        LayoutUtil.convertDpToPx(context, -50f)
                    }
                    else -> {
                        0f
                    }
                }
                val contorlY = when (index) {
                    0 -> {
                        LayoutUtil.convertDpToPx(context, 50f)
                    }
                    1 -> {
                        LayoutUtil.convertDpToPx(context, -50f)
                    }
                    2 -> {
                        LayoutUtil.convertDpToPx(context, -50f)
                    }
                    3 -> {
                        LayoutUtil.convertDpToPx(context, 50f)
                    }
                    else -> {
                        0f
                    }
                }

                path.lineTo(controlX, contorlY)

                // bLast compares the loop index with the size of MicDataManager's list, not with
                // dropMicCount.
                setJumpInAnimation(path, it, mic, timeLag, (index == (listSize - 1)))
                timeLag += 500
            }
        }
    }

    private fun setJumpInAnimation(p: Path, imgv: ImageView, mic: Mic, delay: Long, bLast: Boolean) {
        // Skips the animation for this mic when the avatar bitmap is null.
        val bmp = AvatarResourceGenerator.getImage(DiaApplication.instance.applicationContext, mic)

        if (null == bmp) {
            if (bLast) {
                // Handler() binds to the calling thread's looper. The 500 ms delay gives the
                // presenter's finish call a short pause when the last mic has no image.
                val handler = Handler()
                handler.postDelayed({ mPresenter.finishAnimation() }, 500)
            }

            return
        } else {
            val pathMeasure = PathMeasure(p, false)

            val currentPosition = FloatArray(2)
            // Distance 0 gives the path's start point, placed into currentPosition as x and y.
            pathMeasure.getPosTan(0f, currentPosition, null)

            imgv.setImageBitmap(bmp)
            imgv.visibility = View.VISIBLE
            // Placing the view at the start point before start means it waits there visibly during
            // startDelay instead of jumping.
            imgv.translationX = currentPosition[0]
            imgv.translationY = currentPosition[1]

            // Runs from 0 to 1 over 1000 ms after the given delay; the updater built from
            // pathMeasure turns that fraction into a position on the path.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 1000
            animator.startDelay = delay

            animator.addUpdateListener(setJumpInAnimationUpdater(pathMeasure, currentPosition, imgv))

            // The listener gets bLast, so only the animation flagged as last reports the end to
            // whatever the helper calls.
            animator.addListener(setJumpInAnimationListener(this, bLast))

            animator.start()
        }
    }
}
