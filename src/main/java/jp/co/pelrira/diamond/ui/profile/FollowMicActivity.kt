/*
 * Shows followed Mics as a three-column grid, with a rotating earth image and a follow count. On
 * each resume it asks FollowMicPresenter to initialize using this activity and the shared
 * FollowMicViewModel. updateView then rebuilds the adapter from mViewModel.listFollow and
 * refreshes the count. Tapping a cell passes that item's uuid in a Bundle to MicDetailActivity.
 */
package jp.co.pelrira.diamond.ui.profile

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.ui.base.BaseActivity

/**
 * フォロー中Mic一覧画面
 */
class FollowMicActivity : BaseActivity(), IFollowMic,
    FollowMicViewHolder.ItemClickListener {
    // #region Field

    private val mViewModel = FollowMicViewModel()
    /**
     * The presenter gets this activity as its IFollowMic view and the same view-model instance
     * that updateView reads.
     */
    private val mPresenter = FollowMicPresenter(this, mViewModel)
    private var mAdapter: FollowMicAdapter? = null

    // #endregion Field

    // #region Override

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_mic)
        // 回転アニメーション
        val imgBtm = findViewById<ImageView>(R.id.earth_line)
        startRotation(imgBtm)
        // 戻るボタン
        val btnBack = findViewById<ImageButton>(R.id.btn_back)
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only after creation.
        mPresenter.initialize()
    }

    // #endregion Override

    // #region IFollowMic

    override fun updateView() {
        // RecyclerView
        mAdapter = FollowMicAdapter(this, mViewModel.listFollow, this)
        // Adapterの登録
        val recyclerView = findViewById<RecyclerView>(R.id.follow_mic_recycler)
        // Each update replaces the adapter with a new one, and onItemClick looks up items in this
        // latest mAdapter.
        recyclerView.adapter = mAdapter
        val numberOfColumns = 3
        recyclerView.layoutManager = GridLayoutManager(this, numberOfColumns, RecyclerView.VERTICAL, false)
        // ItemDecorationの登録
        if (recyclerView.itemDecorationCount > 0) {
            // updateView can run many times, so removing the earlier decoration keeps offsets from
            // stacking up on each call.
            recyclerView.removeItemDecorationAt(0)
        }
        // Adds 10 pixels of space on every side of each cell.
        recyclerView.addItemDecoration(ItemOffsetDecoration(10))

        // フォロー数
        val text = findViewById<TextView>(R.id.follow_mic_num_text)
        text.text = mViewModel.followeeSize.toString()
    }

    // #endregion IFollowMic

    // #region Callback

    override fun onItemClick(view: View, position: Int) {
        // Clicks that arrive before the first updateView are ignored.
        val adapter = mAdapter ?: return
        val modelItem = adapter.itemList[position]

        // Despite its name this is a Bundle, and it carries the uuid to activityTransition under
        // key_mic_uuid.
        val intent = Bundle()
        // Micのuuid
        intent.putString("key_mic_uuid", modelItem.micUuid)

        // 画面間遷移情報
        activityTransition(MicDetailActivity::class.java, intent)
    }

    // #endregion Callback

    // #region Inner class

    /**
     * 余白を設定するクラス
     */
    inner class ItemOffsetDecoration(
        private val mItemOffset: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * 余白設定のメソッドをオーバーライドします。
         * @param outRect item に対して指定する余白を格納します。
         * @param view item そのものです。
         * @param parent item が表示される recycler view です。
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Overwrites whatever the superclass set with the same offset on all four sides.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }

    // #endregion Inner class
}
