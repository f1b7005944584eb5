/*
 * Lets the user edit a mic profile: a name, gender, country and birth year, plus an avatar picked
 * from a looping main pager that shares one color and one size. MyMicEditPresenter loads data into
 * MyMicEditViewModel and calls back through updateUserInputs. The activity copies pager, radio and
 * dialog choices into the view model, and on leaving it builds a MicBasic for the presenter, whose
 * result comes back in onBackBtnEventFinished. Both pagers pad their real pages with edge pages
 * and jump back once scrolling stops; a main pager page is the real index plus one, an icon list
 * page the real index plus three. Color or size changes set mIsModifyStyle, and adapter refreshes
 * are posted to the main thread.
 */
package jp.co.pelrira.diamond.ui.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarDefine.Companion.EnColor
import jp.co.pelrira.diamond.avatar.AvatarDefine.Companion.EnSize
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.model.MicBasic
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.common.CustomDropDownAdapter
import jp.co.pelrira.diamond.ui.profile.MyMicEditViewModel.EnColorBtn
import jp.co.pelrira.diamond.util.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyMicEditActivity : BaseActivity(), IMyMicEdit {

    companion object {
        /**
         * Gap between icons in the icon list pager, in pixels, because ViewPager.pageMargin is
         * measured in pixels.
         */
        const val ICON_MARGIN = 35
    }

    /**
     * One instance shared with the presenter below, which fills it; both pager adapters are built
     * from its lstAvatar list.
     */
    val mViewModel: MyMicEditViewModel =
        MyMicEditViewModel()
    private val mPresenter: MyMicEditPresenter =
        MyMicEditPresenter(
            this,
            mViewModel
        )

    /**
     * Main avatar pager adapter; it is null until setupMainAvatarViewPager runs, and every use
     * checks for null first.
     */
    private var mPagerAdapter:
            MyMicEditCharPageAdapter? = null
    private var mPagerAdapterWide:
            MyMicEditCharWidePagerAdapter? = null
    /**
     * Zero-based index of the chosen avatar. The main pager shows it at this value plus one and
     * the icon list at this value plus three. It picks the page model when saving, and -1 stops
     * the style refresh in onPageSelected.
     */
    var mSelectedRealIndex: Int = 0
    /**
     * Set by color and size changes and by the pager setup; the next page selection clears it and
     * refreshes both adapters once.
     */
    var mIsModifyStyle: Boolean = false

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_my_mic_edit)

        val earth_line =
            findViewById<ImageView>(R.id.earth_line)
        startRotation(earth_line)
        setupSpinners()
        // Asks the presenter for the saved profile; the loaded values come back through
        // updateUserInputs.
        mPresenter.fetchLatestMicInfo()
        setupMainAvatarViewPager()
        setupListAvatarViewPager()

        // Puts the icon list at mSelectedRealIndex + 3 and shows that avatar's icon.
        setSelectedMicIcon()

        findViewById<ImageButton>(R.id.btn_left_edit)
            .apply {
                setOnClickListener {
                    val view =
                        this@MyMicEditActivity.findViewById<ViewPager>(
                        R.id.pager_mic_avatar_edit)
                    // Moves the main pager one page back. ViewPager clamps items that are out of
                    // range, and landing on the leading edge page makes the pager's listener jump
                    // to the matching real page once scrolling stops.
                    view.currentItem = view.currentItem - 1
                }
            }
        findViewById<ImageButton>(R.id.btn_right_edit)
            .apply {
                setOnClickListener {
                    val view =
                        this@MyMicEditActivity.findViewById<ViewPager>(
                        R.id.pager_mic_avatar_edit)
                    view.currentItem = view.currentItem + 1
                }
            }
        findViewById<ImageButton>(R.id.btn_back)
            .setOnSingleClickListener {
                    // Asks whether to save before leaving; see confirmSaving.
                    confirmSaving()
            }

        findViewById<TextView>(R.id.age_picker_edit)
            .setOnSingleClickListener {
            showNumPickerDialog()
        }

        findViewById<RadioGroup>(R.id.radio_gr_color_edit)
            .apply {
            // updateCheckedColor repaints the three buttons first; checking a button that is
            // already checked does not fire this listener again.
            setOnCheckedChangeListener { _, checkId ->
                updateCheckedColor(checkId)
                // Left maps to Color1, center to Color2 and right to Color3; any other id leaves
                // the view model and the modified flag untouched.
                when (checkId) {
                    R.id.btn_color_center_edit ->
                        mViewModel.updateWholeColor(
                            EnColor.Color2
                        )
                    R.id.btn_color_left_edit ->
                        mViewModel.updateWholeColor(
                            EnColor.Color1
                        )
                    R.id.btn_color_right_edit ->
                        mViewModel.updateWholeColor(
                            EnColor.Color3
                        )
                    else -> return@setOnCheckedChangeListener
                }
                // Unlike a size change, a color change also redraws the selected icon.
                mIsModifyStyle = true
                updateAvatarEquipments()
                setSelectedMicIcon()
            }
        }

        findViewById<RadioGroup>(R.id.radio_gr_size_edit).apply {
            setOnCheckedChangeListener { _, checkId ->
                when(checkId) {
                    // L maps to Size3, M to Size2 and S to Size1.
                    R.id.btn_size_l_edit ->
                        mViewModel.updateWholeSize(
                            EnSize.Size3)
                    R.id.btn_size_m_edit ->
                        mViewModel.updateWholeSize(
                            EnSize.Size2)
                    R.id.btn_size_s_edit ->
                        mViewModel.updateWholeSize(
                            EnSize.Size1)
                    else -> return@setOnCheckedChangeListener
                }
                mIsModifyStyle = true
                updateAvatarEquipments()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Example: if findAvatarIndex returns 3, the pager opens on page 3 without animation and
     * mSelectedRealIndex becomes 2.
     */
    private fun setupMainAvatarViewPager() {
        mPagerAdapter =
            MyMicEditCharPageAdapter(
                supportFragmentManager,
                mViewModel.lstAvatar
            )
        findViewById<ViewPager>(R.id.pager_mic_avatar_edit)
            .apply {
            adapter = mPagerAdapter
        }
        findViewById<ViewPager>(R.id.pager_mic_avatar_edit)
            .setCurrentItem(
                mViewModel.findAvatarIndex(),
                false
            )
        mSelectedRealIndex =
            mViewModel.findAvatarIndex() - 1

        // Falls back to 1 only when the adapter is null.
        val startPosition =
            mPagerAdapter?.getRealItemPosition(
                findViewById<ViewPager>(R.id.pager_mic_avatar_edit)
                    .currentItem
            ) ?: 1
        // Applies the view model's current color and size to the starting page so it opens with
        // the saved style.
        mViewModel.updateColor(
            startPosition,
            mViewModel.mCurrentAvatarColor
        )
        mViewModel.updateSize(
            startPosition,
            mViewModel.mCurrentAvatarSize
        )
        // Raises the flag and refreshes so the pages redraw; the first page selection then clears
        // the flag.
        mIsModifyStyle = true
        updateAvatarEquipments()

        findViewById<ViewPager>(R.id.pager_mic_avatar_edit)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Page to jump to once scrolling stops, or -1 when no jump is pending.
                private var realPosition = -1
                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        // State 0 is ViewPager.SCROLL_STATE_IDLE. The jump waits for it so the
                        // swipe finishes before the pager moves, without animation, to the
                        // matching real page.
                        0 -> {
                            if (realPosition >= 0) {
                                findViewById<ViewPager>(
                                    R.id.pager_mic_avatar_edit
                                ).setCurrentItem(
                                    realPosition,
                                    false
                                )
                                realPosition = -1
                            }
                        }
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) { /* Unnecessary */
                }

                // Page 0 and page realCount + 2 are edge copies. With a real count of 5, landing
                // on 0 queues a jump to 6, and landing on 7 queues a jump to 1.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        mPagerAdapter ?: return
                        realPosition = mPagerAdapter!!.getRealCount() + 1
                    } else if (mPagerAdapter != null) {
                        if (position == mPagerAdapter!!.getRealCount() + 2) {
                            realPosition = 1
                        }
                    }
                    // The refresh runs before the index changes, and the flag is flipped back to
                    // false so later selections skip it until the style changes again.
                    if (mSelectedRealIndex != -1 && mIsModifyStyle) {
                        mIsModifyStyle = !mIsModifyStyle
                        updateAvatarEquipments()
                    }
                    // getRealItemPosition turns the pager position into the zero-based index. The
                    // code then moves the icon list, makes that avatar current in the view model,
                    // and redraws the color buttons for it while keeping the same button checked.
                    mPagerAdapter?.let {
                        mSelectedRealIndex =
                            it.getRealItemPosition(position)
                        setSelectedMicIcon()

                        mViewModel.currentAvatar(mSelectedRealIndex)
                        val radioGroupColor =
                            findViewById<RadioGroup>(R.id.radio_gr_color_edit)
                        updateCheckedColor(radioGroupColor.checkedRadioButtonId)
                    }
                }
            })
    }

    /**
     * The icon list keeps up to three pages on each side of the current one, which fits its offset
     * of three.
     */
    private fun setupListAvatarViewPager() {
        mPagerAdapterWide =
            MyMicEditCharWidePagerAdapter(
                supportFragmentManager,
                mViewModel.lstAvatar
            )
        findViewById<ViewPager>(R.id.pager_mic_list_edit)
            .apply {
            pageMargin = ICON_MARGIN
            offscreenPageLimit = 3
            adapter = mPagerAdapterWide
        }
        findViewById<ViewPager>(R.id.pager_mic_list_edit)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                private var realPosition = -1
                override fun onPageScrollStateChanged(state: Int) {
                    when (state) {
                        0 -> {
                            if (realPosition >= 0) {
                                findViewById<ViewPager>(
                                    R.id.pager_mic_list_edit
                                ).setCurrentItem(
                                    realPosition,
                                    false
                                )
                                realPosition = -1
                            }
                        }
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) { /* Unnecessary */
                }

                // Edge pages here are 2 and realCount + 4. With a real count of 5, landing on 2
                // queues a jump to 8, and landing on 9 queues a jump to 3. Since touches are
                // blocked, these selections come from setSelectedMicIcon.
                override fun onPageSelected(position: Int) {
                    mPagerAdapterWide?.let {
                        if (position == 2) {
                            realPosition = it.getRealCount() + 3
                        } else if (position == it.getRealCount() + 4) {
                            realPosition = 3
                        }
                    }
                }
            })

        // The icon list only follows the main pager; it ignores touches
        findViewById<ViewPager>(R.id.pager_mic_list_edit)
            .apply {
            setOnTouchListener { _, _ ->
                true
            }
        }
    }

    /**
     * Both spinners use the application context. A selected position later indexes
     * genderDefinition or mCountriesList directly, so each adapter must keep the order of its
     * list.
     */
    private fun setupSpinners() {
        val imageList = mViewModel.imageList
        val context = DiaApplication.instance.applicationContext
        val genderAdapter =
            CustomDropDownAdapter(
                context,
                mViewModel.genderDefinition,
                imageList
            )
        findViewById<Spinner>(R.id.mic_gender_dropdown_edit)
            .apply {
                adapter = genderAdapter
            }

        val countryListAdapter =
            MyMicEditCountryListAdapter(
                context,
                mViewModel.mCountriesList
            )
        findViewById<Spinner>(R.id.country_dropdown)
            .apply {
                adapter = countryListAdapter
            }
    }


    /**
     * Maps the saved raw strings to buttons: Size1 to S, Size3 to L, and anything else to M;
     * Color2 to center, Color3 to right, and anything else to left. Size just checks a button,
     * while color goes through updateCheckedColor so the check image is drawn as well.
     */
    private fun setupRadioGroups(
        selectedSize: String,
        selectedColor: String
    ) {
        when (selectedSize) {
            EnSize.Size1.raw ->
                findViewById<RadioButton>(
                    R.id.btn_size_s_edit
                ).isChecked = true
            EnSize.Size3.raw ->
                findViewById<RadioButton>(
                    R.id.btn_size_l_edit
                ).isChecked = true
            else ->
                findViewById<RadioButton>(
                    R.id.btn_size_m_edit
                ).isChecked = true
        }
        val checkId: Int = when (selectedColor) {
            EnColor.Color2.raw -> R.id.btn_color_center_edit
            EnColor.Color3.raw -> R.id.btn_color_right_edit
            else -> R.id.btn_color_left_edit
        }
        updateCheckedColor(checkId)
    }

    /**
     * Paints all three buttons with plain swatches first, then checks the matching button and
     * repaints it with the bitmap that colorStringToBtnBmp builds from the bt_80x80_check
     * resource. An unknown id leaves all three plain.
     */
    private fun updateCheckedColor(checkId: Int) {
        setRadioColorDef()
        var colorUrl: Bitmap?
        when (checkId) {
            R.id.btn_color_center_edit -> {
                findViewById<RadioButton>(
                    R.id.btn_color_center_edit
                ).isChecked = true
                mPresenter.colorStringToBtnBmp(
                    R.drawable.bt_80x80_check,
                    mViewModel.mCurrentAvatar,
                    EnColorBtn.CENTER
                ).also {
                    colorUrl = it
                }

                findViewById<RadioButton>(
                    R.id.btn_color_center_edit
                ).background =
                    BitmapDrawable(
                        resources,
                        colorUrl
                    )
            }
            R.id.btn_color_left_edit -> {
                findViewById<RadioButton>(
                    R.id.btn_color_left_edit
                ).isChecked = true
                mPresenter.colorStringToBtnBmp(
                    R.drawable.bt_80x80_check,
                    mViewModel.mCurrentAvatar,
                    EnColorBtn.LEFT
                ).also {
                    colorUrl = it
                }

                findViewById<RadioButton>(
                    R.id.btn_color_left_edit
                ).background =
                    BitmapDrawable(
                        resources,
                        colorUrl
                    )
            }
            R.id.btn_color_right_edit -> {
                findViewById<RadioButton>(
                    R.id.btn_color_right_edit
                ).isChecked = true
                mPresenter.colorStringToBtnBmp(
                    R.drawable.bt_80x80_check,
                    mViewModel.mCurrentAvatar,
                    EnColorBtn.RIGHT
                ).also {
                    colorUrl = it
                }

                findViewById<RadioButton>(
                    R.id.btn_color_right_edit
                ).background =
                    BitmapDrawable(
                        resources,
                        colorUrl
                    )
            }
        }
    }

    /**
     * Builds one bitmap per button from the current avatar, leaving out the check resource, so no
     * button looks selected until updateCheckedColor repaints one.
     */
    private fun setRadioColorDef() {
        val colorUrlLeft =
            mPresenter.colorStringToBtnBmp(
                avatar = mViewModel.mCurrentAvatar,
                index = EnColorBtn.LEFT
            )
        val colorUrlCenter =
            mPresenter.colorStringToBtnBmp(
                avatar = mViewModel.mCurrentAvatar,
                index = EnColorBtn.CENTER
            )
        val colorUrlRight =
            mPresenter.colorStringToBtnBmp(
                avatar = mViewModel.mCurrentAvatar,
                index = EnColorBtn.RIGHT
            )

        findViewById<RadioButton>(
            R.id.btn_color_left_edit
        ).background =
            BitmapDrawable(
                resources,
                colorUrlLeft
            )
        findViewById<RadioButton>(
            R.id.btn_color_center_edit
        ).background =
            BitmapDrawable(
                resources,
                colorUrlCenter
            )
        findViewById<RadioButton>(
            R.id.btn_color_right_edit
        ).background =
            BitmapDrawable(
                resources,
                colorUrlRight
            )
    }

    /**
     * Birth-year picker running from 1900 to dateToday, opening at mCurrentYearOfBirth, with no
     * wrap-around. OK writes the year to the text field and the view model; Cancel discards the
     * choice.
     */
    private fun showNumPickerDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            val layoutInflater =
                LayoutInflater.from(this@MyMicEditActivity)
            val view =
                layoutInflater.inflate(
                    R.layout.dialog_number_picker,
                    null
                )
            val numberPicker =
                view.findViewById<NumberPicker>(R.id.birth_year)
            val today =
                mViewModel.dateToday
            numberPicker.apply {
                maxValue = today
                minValue = 1900
                value = mViewModel.mCurrentYearOfBirth
                wrapSelectorWheel = false
            }

            val alertDialog =
                AlertDialog.Builder(this@MyMicEditActivity).apply {
                    setTitle(
                        getString(R.string.MSG_AGE_YEAR)
                    )
                    setView(view)
                    @Suppress("DEPRECATION")
                    setPositiveButton(
                        "OK",
                        DialogInterface.OnClickListener { _, _ ->
                            val pickerValue =
                                view.findViewById<NumberPicker>(R.id.birth_year)
                            findViewById<TextView>(
                                R.id.age_picker_edit
                            ).text =
                                pickerValue.value.toString()
                            mViewModel.mCurrentYearOfBirth =
                                pickerValue.value

                            Logger.info(
                                "selected age -> " +
                                        findViewById<TextView>(
                                            R.id.age_picker_edit
                                        ).text
                            )
                        })
                    setNegativeButton("Cancel") { _, _ -> }
                }
            alertDialog.show()
        }
    }

    private fun confirmSaving() {
        val message = ""
        // Yes gathers the inputs into a MicBasic in this order: trimmed name, country code, avatar
        // size raw, color raw, gender, avatar type raw and year. A year text that is not a number
        // falls back to basic.yearOfBirth. If getPageModel returns null, nothing is sent. The
        // presenter reports the result through onBackBtnEventFinished, and No leaves through
        // onBackPressed without saving.
        showDoubleButtonAlert(
            message,
            getString(R.string.LBL_OK),
            getString(R.string.LBL_YES),
            getString(R.string.LBL_NO),
            tapedOKCb = {
                val genderIndex =
                    findViewById<Spinner>(R.id.mic_gender_dropdown_edit)
                        .selectedItemPosition
                val age =
                    findViewById<TextView>(
                        R.id.age_picker_edit
                    ).text.toString().toIntOrNull()
                        ?: mViewModel.basic.yearOfBirth
                val avatar =
                    mViewModel.getPageModel(
                        mSelectedRealIndex
                    ) ?: return@showDoubleButtonAlert
                val countryIndex =
                    findViewById<Spinner>(R.id.country_dropdown)
                        .selectedItemPosition
                mPresenter.onBackBtnPressed(
                    MicBasic(
                        findViewById<EditText>(
                            R.id.mic_name_input_edit
                        ).text.toString().trim(),
                        mViewModel.mCountriesList[countryIndex].code,
                        avatar.size.raw,
                        avatar.color.raw,
                        mViewModel.genderDefinition[genderIndex],
                        avatar.avatarType.raw,
                        age
                    )
                )
            },
            tapedNGCb = { onBackPressed()})
    }

    private fun setSelectedMicIcon() {
        // Example: index 2 puts the icon list on page 5 without animation.
        findViewById<ViewPager>(
            R.id.pager_mic_list_edit
        ).setCurrentItem(
            mSelectedRealIndex + 3,
            false
        )
        // A null bitmap clears the image instead of leaving the previous icon on screen.
        when (
            val resId: Bitmap? =
                mViewModel.getCurrentIconBmp(
                    mSelectedRealIndex
                )
        ) {
            is Bitmap -> findViewById<ImageView>(
                R.id.selected_mic_image_edit
            ).setImageBitmap(
                resId
            )
            else -> findViewById<ImageView>(
                R.id.selected_mic_image_edit
            ).setImageDrawable(null)
        }
    }

    /**
     * Launching on Dispatchers.Main queues the refresh, so it runs after the current listener
     * returns instead of inside it.
     */
    private fun updateAvatarEquipments() {
        GlobalScope.launch(Dispatchers.Main) {
            mPagerAdapter?.refresh()
            mPagerAdapterWide?.refresh()
        }
    }

    /**
     * Presenter callback after loading. It resets the index from findAvatarIndex minus one and
     * makes that avatar current before setupRadioGroups draws the color buttons, which read
     * mCurrentAvatar. It then fills the name, both spinners at the given indexes, and the year
     * text.
     */
    override fun updateUserInputs(
        genderIndex: Int,
        countryIndex: Int
    ) {
        mSelectedRealIndex =
            mViewModel.findAvatarIndex() - 1
        mViewModel.currentAvatar(mSelectedRealIndex)

        findViewById<EditText>(
            R.id.mic_name_input_edit).apply {
            setText(mViewModel.basic.name)
        }
        findViewById<Spinner>(R.id.mic_gender_dropdown_edit).apply {
            setSelection(genderIndex)
        }
        findViewById<Spinner>(R.id.country_dropdown).apply {
            setSelection(countryIndex)
        }

        findViewById<TextView>(R.id.age_picker_edit).apply {
            text = mViewModel.mCurrentYearOfBirth.toString()
        }

        setupRadioGroups(
            mViewModel.basic.size,
            mViewModel.basic.color
        )
    }

    /**
     * Result of the save. Success leaves the screen. Failure shows an alert whose two buttons both
     * finish the activity, and No also calls onBackPressed.
     */
    override fun onBackBtnEventFinished(success: Boolean) {
        when (success) {
            true -> onBackPressed()
            else -> showDoubleButtonAlert(
                getString(R.string.MSG_UPDATE_DATA_FAILED),
                getString(R.string.MSG_REVISE),
                getString(R.string.LBL_YES),
                getString(R.string.LBL_NO),
                tapedOKCb = { finish() },
                tapedNGCb = {
                    finish()
                    onBackPressed()
                }
            )
        }
    }
}
