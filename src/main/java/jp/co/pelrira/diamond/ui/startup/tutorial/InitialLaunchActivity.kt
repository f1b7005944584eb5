/*
 * Shows the first-launch screen with a version label and three touch targets. A tap anywhere on
 * the root layout moves to the app overview, but only when the readme checkbox is ticked. The
 * account button leads to login. The readme link asks InitialLaunchPresenter for the terms URL,
 * and the presenter calls back openWebPage, which hands that URL to any installed app that can
 * view it.
 */
package jp.co.pelrira.diamond.ui.startup.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.startup.LoginActivity

class InitialLaunchActivity : BaseActivity(), IInitialLaunch {
    /**
     * Created when the activity is constructed, with this activity as listener, so the presenter's
     * result comes back through openWebPage.
     */
    private val mPresenter = InitialLaunchPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial_launch)
        val versionTxt = findViewById<TextView>(R.id.app_version_initial)
        versionTxt.text = getString(R.string.LBL_APP_VER) + " 1.2.0"
        val rootView = findViewById<View>(R.id.initial_launch_root_layout)
        rootView.setOnSingleClickListener {
            val checkBox = findViewById<CheckBox>(R.id.readme_checkBox)
            // The checkbox is read at tap time, so taps made before it is ticked do nothing.
            if (checkBox.isChecked) {
                activityTransition(AppOverviewIntroductionActivity::class.java, false, true)
            }
        }
        val inheritBtn = findViewById<Button>(R.id.bt_inherit_account)
        inheritBtn.setOnSingleClickListener {
            activityTransition(LoginActivity::class.java, true, true)
        }
        val readme = findViewById<TextView>(R.id.readme_url)
        readme.setOnSingleClickListener {
            mPresenter.getPageUrl()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun openWebPage(pageUrl: String) {
        val uri = Uri.parse(pageUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI. In
        // that case nothing is started, so startActivity never runs without a matching activity.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}
