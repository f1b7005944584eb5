/*
 * Shows the purchasable point packages and runs Google Play purchases for them. onCreate stores a
 * new BillingClient in the view model, asks the presenter to connect, and shows a progress
 * overlay. The IBilling callbacks updateItemList, completePurchase and onErrorOccurred later hide
 * that overlay. Tapping a row launches the billing flow, and onPurchasesUpdated hands each
 * purchase's receipt to the presenter. completePurchase then replaces the shown point balance. On
 * the first visit, an introduction is stepped through by taps and then switched off in
 * preferences.
 */
package jp.co.pelrira.diamond.ui.billing

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.extension.setOnSingleClickListener
import jp.co.pelrira.diamond.ui.base.BaseActivity
import jp.co.pelrira.diamond.util.PreferenceIO

/**
 * 購入金額選択画面を処理するクラスです
 */
class BillingActivity : BaseActivity(), IBilling, PurchasesUpdatedListener,
    BillingViewHolder.ItemClickListener {

    /**
     * Created anew by each updateItemList call and null until the first one, so the list has no
     * adapter before the SKUs arrive.
     */
    private var mAdapter: BillingAdapter? = null

    /** MVP - pattern. Save the state of the data. */
    private val mViewModel = BillingViewModel()

    /** MVP - pattern. Specific process for billingActivity. */
    private val mPresenter: BillingPresenter = BillingPresenter(this, mViewModel)

    /**
     * 購入画面のViewを生成します。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        val layoutEarthLine: ImageView = findViewById(R.id.earth_line)
        startRotation(layoutEarthLine)

        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        // Stays visible until the SKU list arrives through updateItemList or until onErrorOccurred
        // hides it.
        layoutProgress.visibility = View.VISIBLE

        // The client is stored before initializeGooglePlay is called, and this activity is its
        // purchase listener, so purchase results come back to onPurchasesUpdated.
        mViewModel.updateBillingClientModel(
            BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build()
        )

        // GooglePlayのServiceへの接続をします。
        mPresenter.initializeGooglePlay()

        val pointStr: TextView = findViewById(R.id.possession_point)
        val bundle = intent.getBundleExtra("extra_data_key")
        // A missing bundle or missing key shows "0" as the balance.
        val point = bundle?.getString(PARAM_KEY_REMAINING_POINT) ?: "0"
        pointStr.text = point

        val backBtn: ImageButton = findViewById(R.id.btn_back)
        backBtn.setOnSingleClickListener {
            onBackPressed()
        }

        val app = DiaApplication.instance
        val context = app.applicationContext
        // Only a stored true shows the intro layer and draws its first scene.
        if (PreferenceIO(context).isFirstBillingIntroduction == true) {
            //初回表示時
            val layoutScene: RelativeLayout = findViewById(R.id.layout_scene)
            layoutScene.visibility = View.VISIBLE
            nextSceneIntro() // 0個目
        }
        val layoutScene: RelativeLayout = findViewById(R.id.layout_scene)
        // Attached on every visit; each tap shows the next scene until the view model has none
        // left.
        layoutScene.setOnClickListener {
            //Tapする毎にイントロダクションを進めます。
            nextSceneIntro()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 購入画面のViewを破棄します。
     */
    override fun onDestroy() {
        super.onDestroy()
        // 接続を切ります。
        mViewModel.billingClientModel.endConnection()
        // Marks the connection as closed in the view model after endConnection.
        mViewModel.mIsBillingClientConnected = false
    }

    private fun nextSceneIntro() {
        // A non-null map gives a pose drawable id and a message string id. Null means the intro is
        // finished, so the layer is hidden and the preference turned off, and later visits skip
        // it.
        mViewModel.nextMsgAndPoseIntro()?.let { values ->
            val img: ImageView = findViewById(R.id.img_concierge)
            img.setImageResource(values["concierge_pose"] ?: 0)

            val txt: TextView = findViewById(R.id.txt_message)
            txt.text = getString(values["concierge_msg"] ?: 0)

        } ?: let {
            val layoutScene: RelativeLayout = findViewById(R.id.layout_scene)
            layoutScene.visibility = View.INVISIBLE

            val app = DiaApplication.instance
            val context = app.applicationContext
            PreferenceIO(context).isFirstBillingIntroduction = false
        }
    }

    private fun refreshRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(DiaApplication.instance.applicationContext)
        // Drops the previously added offset so that repeated calls keep a 10 px gap per side
        // instead of stacking to 20, 30 and so on.
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(ItemOffsetDecoration(10))
    }

    /**
     * 購入が成功したとき呼ばれます。
     * @see PurchasesUpdatedListener
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A null list, a canceled flow or any other non-OK code takes the failure path, which
        // shows an alert and hides the overlay.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // 購入のレシートをサーバに送ります。
                mPresenter.postReceiptIap(purchase.originalJson, purchase.signature)
                // Overwritten on each pass, so after the loop it holds the last purchase in the
                // list. The overlay stays up here, waiting for completePurchase or
                // onErrorOccurred.
                mViewModel.mPurchaseItem = purchase
            }
        } else {
            showOneButtonAlert("", getString(R.string.MSG_BILLING_FAIL), getString(R.string.LBL_OK)) {}
            val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
            layoutProgress.visibility = View.INVISIBLE
        }
    }

    /**
     * エラーが発生したときに呼ばれます。
     */
    override fun onErrorOccurred(msg: String) {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE
        // Dismissing the alert leaves the screen.
        showOneButtonAlert("", msg, getString(R.string.LBL_OK)) {
            onBackPressed()
        }
    }

    /**
     * RecyclerViewに設定する値を更新します。
     */
    override fun updateItemList() {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE

        // The adapter reads the same list that onItemClick indexes, so a row position maps to its
        // SkuDetails.
        mAdapter = BillingAdapter(
            DiaApplication.instance.applicationContext,
            mViewModel.skuItemListModel, this
        )
        refreshRecyclerView(findViewById(R.id.billing_list_container))
    }

    /**
     * 購入処理が完了したときに呼ばれます。
     */
    override fun completePurchase(resultPoint: Int) {
        showOneButtonAlert("", getString(R.string.MSG_BILLING_SUCCES), getString(R.string.LBL_OK)) {}
        val possessionPoint: TextView = findViewById(R.id.possession_point)
        // Replaces the shown balance with the total passed in rather than adding to it.
        possessionPoint.text = resultPoint.toString()
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        layoutProgress.visibility = View.INVISIBLE
    }

    /**
     * RecyclerViewをクリックしたときに呼ばれます。
     * @see BillingViewHolder.ItemClickListener
     */
    override fun onItemClick(view: View, position: Int) {
        val layoutProgress: RelativeLayout = findViewById(R.id.layout_progress)
        // Covers the list while the Google Play purchase sheet is open, until onPurchasesUpdated
        // or a later callback hides it.
        layoutProgress.visibility = View.VISIBLE
        val params = BillingFlowParams.newBuilder().setSkuDetails(mViewModel.skuItemListModel[position]).build()
        // SKUを選択した時にbillingFlowを実施しGoogleBilling画面を開きます。
        mViewModel.billingClientModel.launchBillingFlow(this, params)
    }

    /**
     * RecyclerViewのViewをDecorateするためのクラス
     */
    class ItemOffsetDecoration(private val mItemOffset: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Applies the same offset in pixels to all four sides, so neighbouring rows end up 2 ×
            // 10 = 20 px apart.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset)
        }
    }

    companion object {
        /**
         * Bundle key for the balance string, read from the "extra_data_key" bundle extra of the
         * starting intent.
         */
        const val PARAM_KEY_REMAINING_POINT = "key_remaining_point"
    }
}
