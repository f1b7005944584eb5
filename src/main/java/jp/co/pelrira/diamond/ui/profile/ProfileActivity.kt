/*
 * Shows a profile screen with stats for the first mic that MicDataManager holds, and runs a
 * step-by-step concierge walkthrough over it. On each resume the activity draws whatever
 * ProfileViewModel already holds. It then asks ProfilePresenter to refetch the basic info, and the
 * presenter calls updateView again through IProfile once new data arrives. Each tap on the scene
 * layer pulls the next concierge model from the view model. When the view model returns null, the
 * overlay hides and the first-introduction preference is cleared.
 */
package jp.co.pelrira.diamond.ui.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.avatar.AvatarResourceGenerator
import jp.co.pelrira.diamond.communication.DiaApiDefine
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.Logger
import jp.co.pelrira.diamond.util.PreferenceIO

class ProfileActivity : BaseActivity() , IProfile
{
    private val mViewModel = ProfileViewModel()
    // The presenter gets this same view model instance, so its fetch() fills the data that
    // updateView reads here.
    private val mPresenter = ProfilePresenter(this, mViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        startRotation(findViewById<ImageView>(R.id.earth_line))

        // The walkthrough opens by itself only while the stored flag is true. nextSceneIntro
        // clears the flag when the scenes run out, so later visits start it only from the
        // redisplay button.
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstProfileIntroduction == true) {
            showConcierge()
        }

        findViewById<ImageButton>(R.id.btn_redisplay_concierge).setOnSingleClickListener {
            showConcierge()
        }

        findViewById<ImageButton>(R.id.pencil).setOnSingleClickListener {
            activityTransition(MyMicEditActivity::class.java)
        }

        findViewById<ImageButton>(R.id.btn_back).setOnSingleClickListener {
            Logger.debug("BackButton is clicked")
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.btn_kuni_list_main).setOnSingleClickListener {
            activityTransition(CountryActivity::class.java, true, true)
            Logger.debug("btn_kuni_list is clicked")
        }

        findViewById<ImageButton>(R.id.btn_rank).setOnSingleClickListener {
            activityTransition(RankingActivity::class.java, true, true)
            Logger.debug("btn_rank is clicked")
        }

        findViewById<ImageButton>(R.id.btn_follow).setOnSingleClickListener {
            activityTransition(FollowMicActivity::class.java, true, true)
            Logger.debug("btn_follow is clicked")
        }

        // Each tap on the overlay advances exactly one concierge scene.
        findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is recomputed from the preference on every resume. INVISIBLE keeps the button's
        // layout space, whereas GONE would not.
        findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE

        // Cached data is drawn at once. The presenter's reply then redraws the screen
        // asynchronously when new basic info arrives.
        updateView()
        mPresenter.getLatestBasicInfo()
    }

    // Resetting the sequence before drawing the first scene makes the redisplay button restart the
    // tour from the beginning rather than resume midway.
    private fun showConcierge() {
        mViewModel.initializeConcierge()
        findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE
        nextSceneIntro()
    }

    // Draws one scene per call. A null model means the sequence is finished, so both overlay
    // layers are hidden and the preference flag is turned off.
    private fun nextSceneIntro() {
        val conciergeModel = mViewModel.getConciergeIntroModel()
        if (conciergeModel == null) {
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE

            // 案内終了
            PreferenceIO(DiaApplication.instance.applicationContext).isFirstProfileIntroduction = false

            return
        }

        // A scene with an empty message hides the concierge image and text bubble, leaving only
        // the highlighted views for that step.
        if (conciergeModel!!.isMsgEmpty()) {
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)
        } else {
            findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.img_concierge).setImageResource(conciergeModel!!.getPoseRid())
            findViewById<TextView>(R.id.txt_message).text = getString(conciergeModel!!.getMsgRid())
        }

        // Every tutorial child is hidden first and then only the structural frames are reshown.
        // Without this, highlights from the previous scene would stay visible alongside the
        // current ones.
        findViewById<RelativeLayout>(R.id.tutorial_parent_frame).changeWholeChildrenVisibility(View.INVISIBLE)
        findViewById<RelativeLayout>(R.id.tutorial_contents_body_frame).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.tutorial_bottom_box).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.tutorial_bottom_frame).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.tutorial_middle_upper_box).visibility = View.VISIBLE

        // A null list means the scene highlights nothing beyond the frames. Each id is shown
        // together with all of its children.
        conciergeModel!!.getHighLightRids()?.let { rids ->
            for (rid in rids) {
                val view = findViewById<View>(rid)
                view.visibility = View.VISIBLE
                view.changeWholeChildrenVisibility(View.VISIBLE)
            }
        }
    }

    // Called from onResume and from the presenter after a successful fetch. It copies view model
    // values into the profile fields.
    override fun updateView() {
        findViewById<TextView>(R.id.mic_name).text = mViewModel.getMicName()
        findViewById<TextView>(R.id.mic_age).text = mViewModel.getMicAge()

        val micSex = mViewModel.getMicSex()
        // The sex code is compared with the raw values of MAN and WOMAN. Any other value falls
        // through to the generic icon.
        when (micSex) {
            DiaApiDefine.PostInfoMicV1.MAN.raw ->
                findViewById<ImageView>(R.id.mic_gender).setImageResource(R.drawable.ic_men)
            DiaApiDefine.PostInfoMicV1.WOMAN.raw ->
                findViewById<ImageView>(R.id.mic_gender).setImageResource(R.drawable.ic_women)
            else ->
                findViewById<ImageView>(R.id.mic_gender).setImageResource(R.drawable.ic_else)
        }

        // If micBasicInfo is null or no icon is produced, the return skips every field below. The
        // distances and counts then keep their previous text.
        val micIcon = mViewModel.micBasicInfo?.let{ AvatarResourceGenerator.getIcon(it) }
        micIcon?.let {
            findViewById<ImageView>(R.id.mic_avatar_main).setImageBitmap(it)
        } ?: return

        findViewById<AppCompatTextView>(R.id.txt_idou).text = mViewModel.getCarriedDistance()
        findViewById<AppCompatTextView>(R.id.txt_unpan).text = mViewModel.getCarryDistance()


        findViewById<TextView>(R.id.txt_liked).text = mViewModel.getIineCount()
        findViewById<TextView>(R.id.txt_hakobare).text = mViewModel.getCarriedCount()
        findViewById<TextView>(R.id.txt_hakonda).text = mViewModel.getCarryCount()
        findViewById<TextView>(R.id.txt_kuni_list).text = mViewModel.getCountryCount()
        findViewById<TextView>(R.id.txt_follow).text = mViewModel.getFollowerCount()

        // The stat copies inside the tutorial overlay are refreshed only while the first
        // introduction is still pending.
        if (PreferenceIO(DiaApplication.instance.applicationContext).isFirstProfileIntroduction == true) {
            findViewById<AppCompatTextView>(R.id.tutorial_txt_idou).text = mViewModel.getCarriedDistance()
            findViewById<AppCompatTextView>(R.id.tutorial_txt_unpan).text = mViewModel.getCarryDistance()

            findViewById<TextView>(R.id.tutorial_txt_liked).text = mViewModel.getIineCount()
            findViewById<TextView>(R.id.tutorial_txt_hakobare).text = mViewModel.getCarriedCount()
            findViewById<TextView>(R.id.tutorial_txt_hakonda).text = mViewModel.getCarryCount()
            findViewById<TextView>(R.id.tutorial_txt_kuni_list).text = mViewModel.getCountryCount()
            findViewById<TextView>(R.id.tutorial_txt_follow).text = mViewModel.getFollowerCount()
        }
    }
}
