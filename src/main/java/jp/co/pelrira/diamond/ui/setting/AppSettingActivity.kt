/*
 * Shows three on/off radio groups for the distance unit, the concierge redisplay button and the
 * concierge itself, kept in step with an AppSettingViewModel that loads its starting values from
 * preferences. Each group's listener stores the checked choice in the view model, then calls a
 * matching update method. That method re-checks the chosen button, paints it white and the other
 * in the splash background colour, and for the two concierge groups writes the choice to
 * preferences at once. The unit reaches preferences only through the presenter's updateUnit, which
 * has the view model write both the unit and the redisplay flag.
 */
package jp.co.pelrira.diamond.ui.setting

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity

/**
 * Settings screen for distance unit, concierge redisplay button and concierge on/off; unit is
 * saved when leaving through the back button and whenever the screen pauses.
 */
class AppSettingActivity : BaseActivity(), IAppSetting {
    /**
     * Built with the activity object, before onCreate, so the view model reads preferences through
     * the application context rather than through this activity.
     */
    private val viewModel = AppSettingViewModel()
    private val presenter = AppSettingPresenter(this, viewModel)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_setting)

        val earthLine = findViewById<ImageView>(R.id.earth_line)
        startRotation(earthLine)

        // Initial states are drawn before any listener is attached, so showing the stored choices
        // does not run the listeners.
        updateRadioButton()

        // Besides drawing, this writes the loaded redisplay flag back to preferences through the
        // view model.
        updateConciergeRedisplayRadioButton()

        // The unit is persisted here and again in onPause, so leaving by the system back key
        // also keeps the new unit.
        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener {
            presenter.updateUnit()
            onBackPressed()
        }

        findViewById<RadioGroup>(R.id.radio_gt_unit).setOnCheckedChangeListener { group, checkedId ->
            viewModel.isKm = checkedId == R.id.bt_km
            // Re-checking a button that is already checked does not change the group, so this call
            // does not fire the listener again and only repaints the two labels.
            updateRadioButton()
        }

        // Each change is written immediately by the redisplay helper, unlike the unit which waits
        // until the screen is left or paused.
        findViewById<RadioGroup>(R.id.radio_redisplay_concierge).setOnCheckedChangeListener { group, checkedId ->
            viewModel.isShowButtonRedisplayConcierge=  checkedId == R.id.redisplay_bt_on
            updateConciergeRedisplayRadioButton()
        }

        findViewById<RadioGroup>(R.id.radio_debug_off_concierge).setOnCheckedChangeListener { group, checkedId ->
            viewModel.isConciergeOn=  checkedId == R.id.bt_on
            updateConciergeRadioButton()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        // Runs before super.onPause, so the unit and redisplay flag are written whenever the
        // screen is covered or closed, even after the back button has already saved them.
        presenter.updateUnit()
        super.onPause()
    }

    /**
     * For example, with isKm false the mile button is checked and white, while the km label takes
     * the splash background colour.
     */
    private fun updateRadioButton() {
        val context = DiaApplication.instance.applicationContext
        if (viewModel.isKm) {
            findViewById<RadioButton>(R.id.bt_km).isChecked = true
            findViewById<RadioButton>(R.id.bt_km).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<RadioButton>(R.id.bt_mile).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
        } else {
            findViewById<RadioButton>(R.id.bt_mile).isChecked = true
            findViewById<RadioButton>(R.id.bt_km).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
            findViewById<RadioButton>(R.id.bt_mile).setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    private fun updateConciergeRedisplayRadioButton() {
        val context = DiaApplication.instance.applicationContext
        if (viewModel.isShowButtonRedisplayConcierge) {
            findViewById<RadioButton>(R.id.redisplay_bt_on).isChecked = true
            findViewById<RadioButton>(R.id.redisplay_bt_on).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<RadioButton>(R.id.redisplay_bt_off).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
            viewModel.turnOnRedisplayConcierge()
        } else {
            findViewById<RadioButton>(R.id.redisplay_bt_off).isChecked = true
            findViewById<RadioButton>(R.id.redisplay_bt_on).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
            findViewById<RadioButton>(R.id.redisplay_bt_off).setTextColor(ContextCompat.getColor(context, R.color.white))
            viewModel.turnOffRedisplayConcierge()
        }
    }

    /**
     * Only the concierge group's listener calls this. Each call switches the concierge in
     * preferences through the view model as well as repainting.
     */
    private fun updateConciergeRadioButton() {
        val context = DiaApplication.instance.applicationContext
        if (viewModel.isConciergeOn) {
            findViewById<RadioButton>(R.id.bt_on).isChecked = true
            findViewById<RadioButton>(R.id.bt_on).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<RadioButton>(R.id.bt_off).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
            viewModel.turnOnConcierge()
        } else {
            findViewById<RadioButton>(R.id.bt_off).isChecked = true
            findViewById<RadioButton>(R.id.bt_on).setTextColor(ContextCompat.getColor(context, R.color.splash_background))
            findViewById<RadioButton>(R.id.bt_off).setTextColor(ContextCompat.getColor(context, R.color.white))
            viewModel.turnOffConcierge()
        }
    }
}
