/*
 * Runs the settings screen: it wires each button to an alert, another screen, the mail app or a
 * presenter call, and plays a step-by-step concierge walkthrough over the screen. The walkthrough
 * keeps its progress in mViewModel. showConcierge resets it and shows the overlay, then each tap
 * on the scene calls nextSceneIntro. That call fetches the next step and sets the pose, message
 * and highlights. When no step is left, it hides the overlay and clears the first-time preference
 * flag. The presenter reports back through the ISetting callbacks openWebPage and
 * onLogoutCompleted.
 */
package jp.co.pelrira.diamond.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.analysis.FlurryHelper
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.startup.tutorial.InitialLaunchActivity
import jp.co.pelrira.diamond.ui.user.LinkageActivity
import jp.co.pelrira.diamond.util.PreferenceIO

class SettingActivity : BaseActivity(), ISetting {
    /**
     * Supplies the walkthrough steps to nextSceneIntro, and initializeConcierge resets it to the
     * first step. A new instance comes with each activity instance.
     */
    private val mViewModel: SettingViewModel = SettingViewModel()
    /**
     * The presenter gets this activity as its ISetting listener, so its results arrive in
     * openWebPage and onLogoutCompleted.
     */
    internal val mPresenter = SettingPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val earthLine = findViewById<ImageView>(R.id.earth_line)
        startRotation(earthLine)

        // 初回起動時のみコンシェルジェの説明画面を表示
        val ctx = DiaApplication.instance!!.applicationContext
        val pref = PreferenceIO(ctx!!)
        // The walkthrough opens by itself only while this flag is true. nextSceneIntro sets the
        // flag to false after the last step, so later visits skip it.
        if (pref.isFirstSettingIntroduction == true) {
            showConcierge()
        }

        val redisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        // Restarts the walkthrough from the first step, because showConcierge resets the view
        // model each time.
        redisplayConcierge.setOnSingleClickListener {
            // コンシェルジェの説明画面を表示
            showConcierge()
        }

        val pencilChindon = findViewById<ImageView>(R.id.btn_pencil_chindon)
        // Both pencil buttons open the same placeholder alert and do nothing else.
        pencilChindon.setOnSingleClickListener {
            // 準備中表示
            showComingSoon()
        }

        val pencilConcierge = findViewById<ImageView>(R.id.btn_pencil_concierge)
        pencilConcierge.setOnSingleClickListener {
            // 準備中表示
            showComingSoon()
        }

        val settingDetail = findViewById<ImageView>(R.id.btn_setting_detail)
        settingDetail.setOnSingleClickListener {
            activityTransition(AppSettingActivity::class.java, true, true)
        }

        val mail = findViewById<ImageView>(R.id.btn_mail)
        mail.setOnSingleClickListener {
            callMailer()
        }

        val qa = findViewById<ImageView>(R.id.bt_qa)
        qa.setOnSingleClickListener {
            // The Q&A and terms buttons share one presenter call, which picks the URL and hands it
            // back through openWebPage.
            mPresenter.selectPageUrl(FlurryHelper.EnScreenId.WebQA)
        }

        val readme = findViewById<ImageView>(R.id.btn_readme)
        readme.setOnSingleClickListener {
            mPresenter.selectPageUrl(FlurryHelper.EnScreenId.WebTOS)
        }

        val accountLinkage = findViewById<ImageView>(R.id.bt_account_linkage)
        accountLinkage.setOnSingleClickListener {
            activityTransition(LinkageActivity::class.java, true, true)
        }

        val logout = findViewById<ImageView>(R.id.btn_logout)
        logout.setOnSingleClickListener {
            // Logout runs only on Yes. The No handler is empty, so that choice just closes the
            // dialog.
            showDoubleButtonAlert("",
                    getString(R.string.MSG_LOGOUT),
                    getString(R.string.LBL_YES),
                    getString(R.string.LBL_NO),
                    {
                        mPresenter.logout()
                    }, {})
        }

        val back = findViewById<ImageButton>(R.id.btn_back)
        back.setOnSingleClickListener {
            onBackPressed()
        }

        // シーンにクリックイベントを設定(次のシーン又は消す)
        val scene = findViewById<RelativeLayout>(R.id.layout_scene)
        // Each tap on the overlay moves one step forward, and the tap after the last step hides
        // the overlay.
        scene.setOnClickListener {
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()

        // 再表示ボタンの表示対応
        val redisplayConcierge = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
        val ctx = DiaApplication.instance!!.applicationContext
        // This is read again on every resume, so it matches the stored preference when the user
        // returns from another screen. INVISIBLE keeps the button's layout space.
        redisplayConcierge.visibility = if (PreferenceIO(ctx!!).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The scene and frame are made visible first, so the first step is drawn on a visible overlay.
     */
    private fun showConcierge() {
        mViewModel.initializeConcierge()
        // シーンを表示
        val scene = findViewById<RelativeLayout>(R.id.layout_scene)
        scene.visibility = View.VISIBLE
        // チュートリアルの枠を表示
        val frame = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
        frame.visibility = View.VISIBLE
        // コンシェルジェの説明を表示
        nextSceneIntro()
    }

    /**
     * 次のシーンに移動する
     */
    private fun nextSceneIntro() {
        val model = mViewModel.getConciergeIntroModel()
        // A null model means the walkthrough is over, and the else branch tears it down.
        if (model != null) {
            // メッセージ
            if (model.isMsgEmpty) {
                val scene = findViewById<RelativeLayout>(R.id.layout_scene)
                scene.changeWholeChildrenVisibility(View.INVISIBLE)
            } else {
                val scene = findViewById<RelativeLayout>(R.id.layout_scene)
                scene.changeWholeChildrenVisibility(View.VISIBLE)
                val conciergeImg = findViewById<ImageView>(R.id.img_concierge)
                conciergeImg.setImageResource(model.poseRid)

                val txtMessage = findViewById<TextView>(R.id.txt_message)
                txtMessage.setText(getString(model.msgRid))
            }
            // 全てのハイライトを消す
            val frame = findViewById<RelativeLayout>(R.id.tutorial_body_frame)
            // The last step's highlights are cleared before this step's are drawn. If isHighLight
            // is false or highLightRids is null, nothing stays highlighted.
            frame.changeWholeChildrenVisibility(View.INVISIBLE)
            // 該当箇所をハイライト表示する。
            if (model.isHighLight) {
                model.highLightRids?.let {
                    for (rid in it) {
                        val highLight = findViewById<View>(rid)
                        highLight.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // シーンを非表示
            val scene = findViewById<RelativeLayout>(R.id.layout_scene)
            scene.visibility = View.INVISIBLE
            val frame = findViewById<RelativeLayout>(R.id.tutorial_parent_frame)
            frame.visibility = View.INVISIBLE
            // 表示フラグをOFFにする。
            val ctx = DiaApplication.instance!!.applicationContext
            // Saving false here stops onCreate from opening the walkthrough by itself on later
            // visits.
            PreferenceIO(ctx!!).isFirstSettingIntroduction = false
        }
    }

    override fun onLogoutCompleted() {
        val intent = Intent(applicationContext, InitialLaunchActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the current task, so Back cannot return to settings
        // after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun callMailer() {
        val addresses = arrayOf("support@mail.example")
        val msg = mPresenter.createMsg()

        // SENDTO with a bare mailto URI offers only email apps. The recipient, the subject and the
        // device-info body from createMsg go in as extras.
        val mail = Intent(Intent.ACTION_SENDTO)
        mail.data = Uri.parse("mailto:")
        mail.putExtra(Intent.EXTRA_EMAIL, addresses)
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.MSG_MAIL_SUBJECT))
        mail.putExtra(Intent.EXTRA_TEXT, msg)
        try {
            startActivity(mail)
        } catch (e: ActivityNotFoundException) {
            // No email app is installed, so the tap does nothing.
        }
    }

    override fun openWebPage(url: String) {
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no installed app can open the URL, the tap is ignored and startActivity is not
        // reached.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun showComingSoon() {
        // The alert has an empty title and one OK button whose handler does nothing.
        showOneButtonAlert("",
                getString(R.string.LBL_COMING_SOON),
                getString(R.string.LBL_OK), {})
    }

}
