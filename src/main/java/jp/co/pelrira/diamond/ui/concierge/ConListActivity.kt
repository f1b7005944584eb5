/*
 * Shows the concierge list and, on a first visit or when the redisplay button is tapped, a
 * step-by-step introduction overlay drawn over a tutorial copy of the list. onCreate starts point
 * initialization and shows the intro if the first-visit flag is true. When the flag is false,
 * onResume shows the progress layout and asks the presenter for the list. The IConList overrides
 * refresh the point labels, build the adapter from mViewModel.flierListModel, or show errors. Each
 * tap on the scene layout moves the intro on until the view model returns no model, which clears
 * the flag and loads the list.
 */
package jp.co.pelrira.diamond.ui.concierge

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.changeWholeChildrenVisibility
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.ui.billing.BillingActivity
import jp.co.pelrira.diamond.util.PreferenceIO

class ConListActivity: BaseActivity(), IConList, ConListViewHolder.ItemClickListener {
    /**
     * Null until updateConciergeView builds it, so onItemClick does nothing on taps that come
     * earlier.
     */
    private var mAdapter: ConListAdapter? = null
    private val mViewModel = ConListViewModel()
    /**
     * Built with the same mViewModel instance that the activity reads remaining points, list data
     * and intro models from.
     */
    private val mPresenter = ConListPresenter(this, mViewModel)


        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_con_list)

            val imageView = findViewById<ImageView>(R.id.earth_line)
            startRotation(imageView)

            //ポイント初期化処理
            mPresenter.initializePoint()
            val shp = PreferenceIO(DiaApplication.instance.applicationContext)
            // Only an explicit true shows the intro here, and onResume loads the list only on an
            // explicit false, so for a given flag value the two paths don't both run.
            if(shp.isFirstConListIntroduction == true) {
                showConcierge()
            }




            //コンシェルジュ再表示ボタン
            val reShowButton = findViewById<ImageButton>(R.id.btn_redisplay_concierge)
            reShowButton.setOnSingleClickListener {
                //マニュアル再表示
                showConcierge()
            }

            //追加ボタン
            val btnPlus = findViewById<ImageButton>(R.id.btn_plus)
            btnPlus.setOnSingleClickListener {
                //ConEntry画面遷移
                activityTransition(ConEntryActivity::class.java, true, true)
            }

            //購入
            val btnPoint = findViewById<ImageButton>(R.id.bt_point)
            btnPoint.setOnSingleClickListener {
                //購入画面遷移
                activityTransition(BillingActivity::class.java, true, true)
            }
            //リターンボタン
            val btnBack = findViewById<ImageButton>(R.id.btn_back)
            btnBack.setOnSingleClickListener {
                //前の画面へ戻る
                onBackPressed()
            }

            // Each tap anywhere on the scene moves to the next intro step.
            findViewById<RelativeLayout>(R.id.layout_scene).setOnClickListener {
                //クリックで次へ
                nextSceneIntroduction()
            }
        }

        override fun onResume() {
            super.onResume()
            //オンボーディング
            val shp = PreferenceIO(DiaApplication.instance.applicationContext)
            // On a first visit the list isn't loaded here; nextSceneIntroduction loads it once the
            // intro ends.
            if(shp.isFirstConListIntroduction == false) {
                findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
                //コンシェルジュリスト初期化処理
                mPresenter.initializeList()
            }
            // Read again on every resume, so a change to the preference made on another screen
            // shows up on return.
            findViewById<ImageButton>(R.id.btn_redisplay_concierge).visibility = if (PreferenceIO(DiaApplication.instance.applicationContext).isShowButtonRedisplayConcierge) View.VISIBLE else View.INVISIBLE
        }

        //コンシェルジュ紹介表示
        private fun showConcierge() {
            // Hides the progress layout so it doesn't cover the intro overlay that is about to be
            // shown.
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
            mViewModel.initializeConcierge()
            findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.VISIBLE

            //イントロ画面初期化処理
            mPresenter.initializeConcierge()
        }

        //次の画面へセットするメソッド
        private fun nextSceneIntroduction() {
            // The returned model picks the step. Null ends the intro. A model whose message is
            // empty hides the scene's children but still applies its highlights. Any other model
            // shows its pose image and message.
            val introModel = mViewModel.getConciergeIntroModel()
            introModel?.let {
                if (it.isMsgEmpty()) {
                    //すべての画面が終わったら非表示にする
                    findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.INVISIBLE)

                } else {
                    //次の表示
                    findViewById<RelativeLayout>(R.id.layout_scene).changeWholeChildrenVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.img_concierge).setImageResource(it.poseRid)
                    findViewById<TextView>(R.id.txt_message).text = getString(it.msgRid)
                }

                // Every overlay child is hidden first and only this step's highlight ids are shown
                // again, so highlights from the previous step don't stay visible.
                findViewById<RelativeLayout>(R.id.tutorial_parent_frame).changeWholeChildrenVisibility(View.INVISIBLE)
                //モデルのIdを取得して見えるようにする
                it.highLightRids?.let { highLightRids ->
                    for(id in highLightRids){
                        findViewById<View>(id).also { view ->
                            view.visibility = View.VISIBLE
                            view.changeWholeChildrenVisibility(View.VISIBLE)
                        }
                    }
                }

            }
            if (introModel == null) {
                //全部消す
                findViewById<RelativeLayout>(R.id.layout_scene).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.tutorial_parent_frame).visibility = View.INVISIBLE
                // Clearing the flag means later onCreate calls skip the intro and onResume loads
                // the list directly.
                PreferenceIO(DiaApplication.instance.applicationContext).isFirstConListIntroduction = false
                //コンシェルジュリスト初期化処理
                mPresenter.initializeList()
            }

        }

        //ポイントView更新
        override fun updatePointView() {
            // Both labels get the same value, so the tutorial overlay matches the real header.
            findViewById<TextView>(R.id.btn_point_value).text = mViewModel.getRemainingPoint()
            findViewById<TextView>(R.id.tutorial_btn_point_value).text = mViewModel.getRemainingPoint()
        }

        private fun refreshRecyclerView(recyclerView: RecyclerView){
            recyclerView.adapter = mAdapter
            // A new layout manager is attached on every refresh, together with the new adapter.
            recyclerView.layoutManager = LinearLayoutManager(DiaApplication.instance.applicationContext)
            // updateConciergeView can run more than once, and RecyclerView adds up the offsets of
            // all its decorations, so leaving the old one would give 20 px per side after two
            // calls instead of 10.
            if(recyclerView.itemDecorationCount > 0 ){
                recyclerView.removeItemDecorationAt(0)
            }
            recyclerView.addItemDecoration(ItemOffsetDecoration(10))
        }

        //コンシェルジュ表示
        override fun updateConciergeView(isShowConcierge: Boolean) {
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
            // A new adapter is built on every call from the view model's current list, and the
            // tutorial and main lists share this one instance.
            mAdapter = ConListAdapter(DiaApplication.instance.applicationContext, mViewModel.flierListModel, this)

            // The intro is shown either because the first-visit flag is set or because the caller
            // asked for it.
            if(PreferenceIO(DiaApplication.instance.applicationContext).isFirstConListIntroduction == true || isShowConcierge){
                //オンボーディング用画面表示
                val tutorialRcv = findViewById<RecyclerView>(R.id.tutorial_list_container)
                refreshRecyclerView(tutorialRcv)
                // Runs after the tutorial list has its adapter, so the first step is drawn over a
                // filled list.
                nextSceneIntroduction()
            }

            val conListRecyclerView = findViewById<RecyclerView>(R.id.con_list_container)
            // The main list is always refreshed, whether or not the intro is shown.
            refreshRecyclerView(conListRecyclerView)

        }

        //エラーダイアログ
        override fun onErrorOccurred(msg: String) {
            findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.INVISIBLE
            // The alert has an empty title, and OK only dismisses it.
            showOneButtonAlert(
                "",msg,getString(R.string.LBL_OK)
            ) {}
        }

        //クリック処理
        override fun onItemClick(view: View, position: Int) {

            // Looks the item up in the adapter's current list by the position that the adapter
            // resolved when the click happened.
            val concierge= mAdapter?.conList?.get(position)
            concierge?.let {
                //配信画面へ遷移
                val bundle = Bundle()
                // ConDistributeActivity reads these two keys to know which article to open.
                bundle.putString("key_article_uuid",concierge.uuid)
                bundle.putString("key_article_title",concierge.title)
                activityTransition(ConDistributeActivity::class.java, bundle)
            }
        }

    /**
     * Puts the same inset on all four sides. With 10 each row gets 10 px on every side, so
     * adjacent rows end up 20 px apart.
     */
    inner class ItemOffsetDecoration (private val mItemOffset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }

    }


}
