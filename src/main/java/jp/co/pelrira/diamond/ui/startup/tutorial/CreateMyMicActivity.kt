/*
 * Runs the sign-up screen where a new user builds their mic: an avatar chosen from a looping
 * ViewPager, a colour and size from two radio groups, gender from a spinner, a birth year from a
 * number-picker dialog, and a name. A second, touch-blocked ViewPager shows a strip of thumbnails
 * that follows the main pager through setSelectedMicIcon. Both pagers and the radio handlers share
 * mSelectedRealIndex and mIsModifyStyle; style changes are written to mViewModel and the adapters
 * are refreshed. Save copies the form into mViewModel.newMicInfo and hands the view model to
 * mPresenter; the two ICreateMyMic callbacks at the end handle a validation failure and the save
 * result. Tapping the concierge layer steps through scenes until the view model has none left.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.app.AlertDialog
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarDefine
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.common.CustomDropDownAdapterWithHint
import jp.co.pelrira.diamond.ui.profile.MyMicEditCharPageAdapter
import jp.co.pelrira.diamond.ui.profile.MyMicEditCharWidePagerAdapter
import jp.co.pelrira.diamond.util.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * create my mic to register new user
 */
class CreateMyMicActivity : BaseActivity(), ICreateMyMic {

    /**
     * The presenter receives this activity as its ICreateMyMic, and onValidationFailed and
     * onSaveBtnEventFinished below implement that interface.
     */
    private val mPresenter = CreateMyMicPresenter(this)
    /**
     * Holds the avatar list both pager adapters read, the form record newMicInfo, the gender list
     * and the current birth year.
     */
    val mViewModel = CreateMyMicViewModel()
    private var mPagerAdapter: MyMicEditCharPageAdapter? = null
    private var mPagerAdapterWide: MyMicEditCharWidePagerAdapter? = null
    /**
     * An index into the real avatar list, not a pager position. The start value 0 matches main
     * pager item 1 and thumbnail strip item 3.
     */
    private var mSelectedRealIndex: Int = 0
    /**
     * Set by a colour or size change; the next page selection clears it and refreshes both
     * adapters.
     */
    private var mIsModifyStyle: Boolean = false

    companion object {
        /**
         * Used as ViewPager.pageMargin, which is in pixels, so the gap is not scaled by screen
         * density.
         */
        const val ICON_MARGIN = 35
    }

    // Views of activity_create_my_mic and dialog_number_picker
    private val create_my_mic_progress: View get() = findViewById(R.id.create_my_mic_progress)
    private val btn_left: ImageButton get() = findViewById(R.id.btn_left)
    private val btn_right: ImageButton get() = findViewById(R.id.btn_right)
    private val pager_mic_avatar: ViewPager get() = findViewById(R.id.pager_mic_avatar)
    private val pager_mic_list: ViewPager get() = findViewById(R.id.pager_mic_list)
    private val bt_save_micData: View get() = findViewById(R.id.bt_save_micData)
    private val age_picker: TextView get() = findViewById(R.id.age_picker)
    private val mic_name_input: EditText get() = findViewById(R.id.mic_name_input)
    private val mic_gender_dropdown: Spinner get() = findViewById(R.id.mic_gender_dropdown)
    private val radio_gr_color: RadioGroup get() = findViewById(R.id.radio_gr_color)
    private val radio_gr_size: RadioGroup get() = findViewById(R.id.radio_gr_size)
    private val btn_color_left: RadioButton get() = findViewById(R.id.btn_color_left)
    private val btn_color_center: RadioButton get() = findViewById(R.id.btn_color_center)
    private val btn_color_right: RadioButton get() = findViewById(R.id.btn_color_right)
    private val btn_size_m: RadioButton get() = findViewById(R.id.btn_size_m)
    private val layout_scene: View get() = findViewById(R.id.layout_scene)
    private val selected_mic_image: ImageView get() = findViewById(R.id.selected_mic_image)
    private val img_concierge: ImageView get() = findViewById(R.id.img_concierge)
    private val txt_message: TextView get() = findViewById(R.id.txt_message)
    /**
     * An extension on View, so the number picker is looked up inside the inflated dialog view, not
     * the activity layout.
     */
    private val View.birth_year: NumberPicker get() = findViewById(R.id.birth_year)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_my_mic)

        // Stays hidden until save is pressed; the callbacks at the bottom hide it again.
        create_my_mic_progress.visibility = View.INVISIBLE

        // The pagers are built before setSelectedMicIcon because that call positions
        // pager_mic_list.
        setupMainAvatarViewPager()
        setupListAvatarViewPager()
        setSelectedMicIcon()

        // Runs before the radio listeners are attached, so the default checks do not call
        // updateWholeColor or updateWholeSize.
        setupRadioGroups()
        setupSpinners()

        // At either end these land on a padding page, and the wrap logic in
        // setupMainAvatarViewPager then jumps to the matching real page.
        btn_left.setOnClickListener {
            pager_mic_avatar.setCurrentItem(pager_mic_avatar.currentItem - 1)
        }
        btn_right.setOnClickListener {
            pager_mic_avatar.setCurrentItem(pager_mic_avatar.currentItem + 1)
        }

        bt_save_micData.setOnSingleClickListener {
            create_my_mic_progress.visibility = View.VISIBLE
            // Null when no year was picked, because age_picker then shows only its hint.
            mViewModel.newMicInfo.year_of_birth = age_picker.text.toString().toIntOrNull()
            mViewModel.newMicInfo.mic_name = mic_name_input.text.toString().trim()
            // gender
            val idx = mic_gender_dropdown.selectedItemPosition
            // Index into the same list the spinner adapter was built from, so spinner position and
            // gender entry line up.
            mViewModel.newMicInfo.sex = mViewModel.genderDefinition[idx]
            // and the avatar animation config
            mViewModel.getPageModel(mSelectedRealIndex)?.let {
                mViewModel.newMicInfo.avatar_type = it.avatarType.raw
                mViewModel.newMicInfo.color = it.color.raw
                mViewModel.newMicInfo.size= it.size.raw
                mPresenter.onSaveBtnPressed(mViewModel)
            }
        }

        age_picker.setOnSingleClickListener {
            showNumPickerDialog()
        }

        // Redraws the three colour buttons, then applies the colour to the view model. An unknown
        // id returns before any state changes.
        radio_gr_color.setOnCheckedChangeListener { _, checkedId ->
            updateCheckedColor(checkedId)
            val color = when (checkedId) {
                R.id.btn_color_left -> AvatarDefine.Companion.EnColor.Color1
                R.id.btn_color_center -> AvatarDefine.Companion.EnColor.Color2
                R.id.btn_color_right -> AvatarDefine.Companion.EnColor.Color3
                else -> {
                    // we should not be here
                    return@setOnCheckedChangeListener
                }
            }
            mViewModel.updateWholeColor(color)
            mIsModifyStyle = true
            updateAvatarEquipments()
            setSelectedMicIcon()
        }

        // Same flow as colour, but the selected thumbnail is not redrawn here; it is refreshed
        // through the adapters.
        radio_gr_size.setOnCheckedChangeListener { _, checkedId ->
            val size = when (checkedId) {
                R.id.btn_size_s -> AvatarDefine.Companion.EnSize.Size1
                R.id.btn_size_m -> AvatarDefine.Companion.EnSize.Size2
                R.id.btn_size_l -> AvatarDefine.Companion.EnSize.Size3
                else -> {
                    // we should not be here
                    return@setOnCheckedChangeListener
                }
            }
            mViewModel.updateWholeSize(size)
            mIsModifyStyle = true
            updateAvatarEquipments()
        }

        layout_scene.setOnSingleClickListener {
            nextScene()
        }

        // Shows the first concierge scene as soon as the screen opens.
        nextScene()
    }

    override fun onResume() {
        super.onResume()
    }

//region Avato Pager Views..
    private fun setupMainAvatarViewPager() {
        mPagerAdapter = MyMicEditCharPageAdapter(supportFragmentManager, mViewModel.lstAvatar)
        pager_mic_avatar.adapter = mPagerAdapter
        // Item 0 is a padding page, so the first real avatar sits at position 1. No animation is
        // used.
        pager_mic_avatar.setCurrentItem(1, false)
        pager_mic_avatar.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // The page to jump to once scrolling stops, or -1 for none. The jump waits until
            // SCROLL_STATE_IDLE so it does not cut off the swipe animation.
            var realPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE && realPosition >= 0) {
                    pager_mic_avatar.setCurrentItem(realPosition, false)
                    realPosition = -1
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val adapter = mPagerAdapter
                if (position == 0) {
                    if (adapter == null) return
                    // With getRealCount() = 5, landing on 0 queues a jump to 6, and landing on 7
                    // queues a jump to 1, so the pager appears to loop.
                    realPosition = adapter.getRealCount() + 1
                } else if (adapter != null && position == adapter.getRealCount() + 2) {
                    realPosition = 1
                }

                // Applies a pending style change to the pages once, when the user moves on.
                if (mSelectedRealIndex != -1 && mIsModifyStyle) {
                    mIsModifyStyle = false
                    updateAvatarEquipments()
                }

                // Records the real index and updates the thumbnail, the view model's current
                // avatar and the colour buttons, which are drawn from that avatar.
                mPagerAdapter?.let {
                    mSelectedRealIndex = it.getRealItemPosition(position)
                    setSelectedMicIcon()

                    mViewModel.currentAvatar(mSelectedRealIndex)
                    updateRadioButton()
                }
            }
        })
    }

    private fun setupListAvatarViewPager() {
        mPagerAdapterWide = MyMicEditCharWidePagerAdapter(supportFragmentManager, mViewModel.lstAvatar)
        pager_mic_list.pageMargin = ICON_MARGIN
        // Keeps three thumbnails on each side built, so the neighbours are visible across the
        // margin.
        pager_mic_list.offscreenPageLimit = 3
        pager_mic_list.adapter = mPagerAdapterWide
        // The strip uses three padding pages in front, so real index i sits at position i + 3.
        pager_mic_list.setCurrentItem(3, false)
        pager_mic_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            var realPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE && realPosition >= 0) {
                    pager_mic_list.setCurrentItem(realPosition, false)
                    realPosition = -1
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mPagerAdapterWide?.let {
                    // With getRealCount() = 5, position 2 queues a jump to 8 and position 9 queues
                    // a jump to 3.
                    if (position == 2) {
                        realPosition = it.getRealCount() + 3
                    } else if (position == it.getRealCount() + 4) {
                        realPosition = 3
                    }
                }
            }
        })

        // Returning true consumes every touch, so the strip moves only through setSelectedMicIcon.
        pager_mic_list.setOnTouchListener { _, _ ->
            true
        }
    }

    private fun setupSpinners() {
        val adapter = CustomDropDownAdapterWithHint(
                DiaApplication.instance.applicationContext,
                mViewModel.genderDefinition.map { it ?: "" }.toTypedArray(),
                mViewModel.imageList)
        mic_gender_dropdown.adapter = adapter

        age_picker.hint = getString(R.string.LBL_DEF_AGE)
    }

    private fun setupRadioGroups() {
        // The defaults are size M and the left colour; updateCheckedColor also checks
        // btn_color_left.
        btn_size_m.isChecked = true

        updateCheckedColor(R.id.btn_color_left)
    }

    private fun updateRadioButton() {
        updateCheckedColor(radio_gr_color.checkedRadioButtonId)
    }

    private fun updateCheckedColor(@IdRes resid: Int) {

        // Draws all three buttons in their plain state first, so only the selected one keeps the
        // check overlay drawn below.
        setRadioColorDef()

        when (resid) {
            R.id.btn_color_left -> {
                btn_color_left.isChecked = true
                val radioBmp = mPresenter.colorStringToBtnBmp(R.drawable.bt_80x80_check,
                        mViewModel.mCurrentAvatar, CreateMyMicViewModel.EnColorBtn.LEFT)
                btn_color_left.background = BitmapDrawable(resources, radioBmp)
            }
            R.id.btn_color_center -> {
                btn_color_center.isChecked = true
                val radioBmp = mPresenter.colorStringToBtnBmp(R.drawable.bt_80x80_check,
                        mViewModel.mCurrentAvatar, CreateMyMicViewModel.EnColorBtn.CENTER)
                btn_color_center.background = BitmapDrawable(resources, radioBmp)
            }
            R.id.btn_color_right -> {
                btn_color_right.isChecked = true
                val radioBmp = mPresenter.colorStringToBtnBmp(R.drawable.bt_80x80_check,
                        mViewModel.mCurrentAvatar, CreateMyMicViewModel.EnColorBtn.RIGHT)
                btn_color_right.background = BitmapDrawable(resources, radioBmp)
            }
        }
    }

    /**
     * Each bitmap is built from mCurrentAvatar, so the buttons change whenever the current avatar
     * changes.
     */
    private fun setRadioColorDef() {
        // default button image for each color
        val radioLeftBmp = mPresenter.colorStringToBtnBmp(
                currentAvatar = mViewModel.mCurrentAvatar, colorBtn = CreateMyMicViewModel.EnColorBtn.LEFT)
        val radioCenterBmp = mPresenter.colorStringToBtnBmp(
                currentAvatar = mViewModel.mCurrentAvatar, colorBtn = CreateMyMicViewModel.EnColorBtn.CENTER)
        val radioRightBmp = mPresenter.colorStringToBtnBmp(
                currentAvatar = mViewModel.mCurrentAvatar, colorBtn = CreateMyMicViewModel.EnColorBtn.RIGHT)

        btn_color_left.background = BitmapDrawable(resources, radioLeftBmp)
        btn_color_center.background = BitmapDrawable(resources, radioCenterBmp)
        btn_color_right.background = BitmapDrawable(resources, radioRightBmp)
    }
//endregion

//region handle Dialog stuff..
    private fun showNumPickerDialog() {

        // Posted to the main dispatcher, so the dialog is built after the click handler returns.
        GlobalScope.launch(Dispatchers.Main) {

            val inflater = LayoutInflater.from(this@CreateMyMicActivity)
            val dialogView = inflater.inflate(R.layout.dialog_number_picker, null)

            dialogView.birth_year.maxValue = mViewModel.dateToday
            dialogView.birth_year.minValue = CreateMyMicViewModel.MIN_YEAR
            dialogView.birth_year.value = mViewModel.mCurrentYearOfBirth
            // Stops scrolling past the range, from MIN_YEAR up to dateToday, instead of wrapping
            // around.
            dialogView.birth_year.wrapSelectorWheel = false

            val alertDialog = AlertDialog.Builder(this@CreateMyMicActivity)
            alertDialog.setTitle(getString(R.string.MSG_AGE_YEAR))
            alertDialog.setView(dialogView)
            alertDialog.setPositiveButton("OK", object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Also stored in mCurrentYearOfBirth, so reopening the dialog starts at the
                    // last chosen year. Cancel changes nothing.
                    age_picker.text = dialogView.birth_year.value.toString()
                    mViewModel.mCurrentYearOfBirth = dialogView.birth_year.value
                    Logger.info("selected age -> ${age_picker.text}")
                }
            })
            alertDialog.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                }
            })
            alertDialog.show()
        }
    }
//endregion

    private fun setSelectedMicIcon() {
        // Uses the same +3 offset as the strip's padding pages, without animation.
        pager_mic_list.setCurrentItem(mSelectedRealIndex + 3, false)

        val currentIconDrw = mViewModel.getCurrentIconBmp(mSelectedRealIndex)
        // Anything other than a Bitmap clears the image instead of leaving the previous avatar
        // shown.
        if (currentIconDrw is Bitmap) {
            selected_mic_image.setImageBitmap(currentIconDrw)
        } else {
            selected_mic_image.setImageDrawable(null)
        }
    }

    private fun updateAvatarEquipments() {
        // Posted to the main dispatcher, so both adapters refresh after the current handler has
        // finished.
        GlobalScope.launch(Dispatchers.Main) {
            mPagerAdapter?.refresh()
            mPagerAdapterWide?.refresh()
        }
    }

    private fun nextScene() {
        // A null result means there are no scenes left. A missing key falls back to resource id 0.
        mViewModel.nextProperty(this)?.let {
            img_concierge.setImageResource(it["concierge_pose"] ?: 0)
            txt_message.text = getString(it["concierge_msg"] ?: 0)
        } ?: run {
            // Hiding the layer also stops it from taking further taps.
            layout_scene.visibility = View.INVISIBLE
        }
    }

    override fun onValidationFailed(invalidItem: Int) {
        val title = getString(R.string.LBL_REGISTRATION_ERROR)
        val message = getString(invalidItem)
        // The progress indicator is hidden only after the user dismisses the alert.
        showOneButtonAlert(title, message, getString(R.string.LBL_OK)) {

            // hide loading progress
            create_my_mic_progress.visibility = View.INVISIBLE
        }
    }

    override fun onSaveBtnEventFinished(success: Boolean) {

        create_my_mic_progress.visibility = View.INVISIBLE

        if (success) {
            // On failure the user stays on this screen with the form intact, and the alert's
            // action does nothing.
            activityTransition(DepartureMicActivity::class.java, false, true)
        } else {
            showOneButtonAlert(
                    getString(R.string.MSG_UPDATE_DATA_FAILED),
                    getString(R.string.LBL_CONNECT_ERROR),
                    getString(R.string.LBL_YES)
            ){ /*nop*/ }
        }
    }

}
