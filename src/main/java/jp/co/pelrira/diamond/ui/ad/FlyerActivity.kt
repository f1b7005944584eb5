/*
 * Shows a titled gallery of flyer images that wraps around at both ends, plus a button that opens
 * the article URL in another app. onCreate fills FlyerViewModel from the extras and asks
 * FlyerPresenter to set up the flyer info. The pager is built only when the IFlyer callback
 * updateFlyer runs, from the view model's page list. A page-change listener turns the adapter's
 * padding pages into silent jumps and records the selected list index.
 */
package jp.co.pelrira.diamond.ui.ad

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity

class FlyerActivity : BaseActivity(), IFlyer {
    private val mViewModel = FlyerViewModel()
    private val mPresenter = FlyerPresenter(this, mViewModel)
    private var mPagerAdapter: FlyerPageAdapter? = null
    var mSelectedRealIndex: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flyer)
        // All extras come from one nested bundle; without a title or photo list the activity
        // closes before any view model state is set.
        val title = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_TITLE)
        val photoList = intent.getBundleExtra("extra_data_key")?.getStringArrayList(PARAM_KEY_PHOTO_ID_LIST)
        if (title == null || photoList == null) {
            onBackPressed()
            return
        }
        // A missing value here becomes the text "null", because toString is called on a nullable
        // String.
        val url = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_URL).toString()
        val uuid = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_ARTICLE_ID).toString()
        val scheduleUuid = intent.getBundleExtra("extra_data_key")?.getString(PARAM_KEY_SCHEDULE_ID).toString()
        mViewModel.updateArticleInfo(title, url, uuid, scheduleUuid)
        mViewModel.setPhotoList(photoList)
        mPresenter.setFlyerInfo()

        findViewById<TextView>(R.id.title_text).text = title
        findViewById<ImageView>(R.id.btn_close).setOnSingleClickListener {
            onBackPressed()
        }
        findViewById<ImageButton>(R.id.btn_title_url).setOnSingleClickListener {
            // The overlay stays up until openWebPage hides it, on success or failure.
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
            mPresenter.onClickURL()
        }
    }

    private fun setupViewPager() {
        val model = mViewModel.listFlyerPageModel
        mPagerAdapter = FlyerPageAdapter(supportFragmentManager, model)
        findViewById<ViewPager>(R.id.flyer_pager).adapter = mPagerAdapter
        findViewById<ViewPager>(R.id.flyer_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Pager position to jump to once scrolling stops; -1 means no jump is pending.
            private var realPosition: Int = -1
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // jump from a wrap-around page to its real counterpart once scrolling settles
                if (state == ViewPager.SCROLL_STATE_IDLE && realPosition >= 0) {
                    // Passing false skips the animation, so the swap to the page with the same
                    // image goes unseen.
                    findViewById<ViewPager>(R.id.flyer_pager).setCurrentItem(realPosition, false)
                    realPosition = -1
                }
            }

            override fun onPageSelected(position: Int) {
                when {
                    // With three images, realCount is 2 and pages run 0 to 4: landing on 0 queues
                    // a jump to 3, landing on 4 queues a jump to 1. A null adapter returns early.
                    position == 0 -> realPosition = mPagerAdapter?.run { realCount + 1 } ?: return
                    position == mPagerAdapter?.run { realCount + 2 } -> realPosition = 1
                }
                // refresh empties the adapter's fragment list, so every page fragment is rebuilt
                // on each selection.
                mPagerAdapter?.refresh()
                mPagerAdapter?.run {
                    // An index into the photo list, not a pager position.
                    mSelectedRealIndex = getRealItemPosition(position)
                }
            }
        })
    }

    companion object {
        const val PARAM_KEY_TITLE = "key_article_title"
        const val PARAM_KEY_PHOTO_ID_LIST = "key_article_photo_list"
        const val PARAM_KEY_URL = "key_article_url"
        const val PARAM_KEY_ARTICLE_ID = "key_article_uuid"
        const val PARAM_KEY_SCHEDULE_ID = "key_schedule_uuid"
    }

    /**
     * The OK button on any error dialog closes the activity.
     */
    private fun showSingleBtnDialog(title: String, msg: String) {
        val btnLabel =  getString(R.string.LBL_OK)
        showOneButtonAlert(title, msg, btnLabel) {
            onBackPressed()
        }
    }

    // region IFlyer
    override fun updateFlyer() {
        setupViewPager()
    }

    override fun openWebPage(isSuccess: Boolean) {
        findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
        if (isSuccess) {
            // If no installed app handles the URI, nothing opens and no message is shown.
            val url = Uri.parse(mViewModel.articleUrl)
            val intent = Intent(Intent.ACTION_VIEW, url)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }

    }

    override fun onErrorOccurred(title : String, msg: String) {
        showSingleBtnDialog(title, msg)
    }

    // endregion
}
