/*
 * Holds the state of the billing screen: the connected billing client, a connection flag, the
 * purchasable items sorted by price, one purchase, and a cursor through the concierge's intro
 * messages. Callers must set the client through updateBillingClientModel before reading
 * billingClientModel.
 */
package jp.co.pelrira.diamond.ui.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import jp.co.pelrira.diamond.R

internal class BillingViewModel {
	// The billing client
	private lateinit var mBillingClientModel: BillingClient

	/**
	 * Reading this before updateBillingClientModel has run throws
	 * UninitializedPropertyAccessException, because the backing field is lateinit.
	 */
	val billingClientModel: BillingClient
		get() = mBillingClientModel

	var mIsBillingClientConnected: Boolean = false

	// The list of available in-app purchase items
	private var mSkuItemListModel: List<SkuDetails> = mutableListOf()

	val skuItemListModel: List<SkuDetails>
		get() = mSkuItemListModel

	var mPurchaseItem: Purchase? = null

	private var mCurrentMsgNum: Int = 0

	fun updateBillingClientModel(value: BillingClient) {
		mBillingClientModel = value
	}
	fun updateSkuItemListModel(value: List<SkuDetails>) {
		// Sort the items by price, cheapest first
		mSkuItemListModel = value.sortedBy {
			it.priceAmountMicros
		}.toMutableList()
	}

	/**
	 * On the first call this returns the TUTO_SAND_5040 entry and moves the cursor from 0 to 1.
	 * From the fifth call on it returns null, because nothing in this class resets the cursor.
	 */
	fun nextMsgAndPoseIntro(): Map<String, Int>? {
		if (MESSAGE_COUNT_INTRO <= mCurrentMsgNum) {
			return null
		} else {
			// The post-increment reads the current index before advancing it.
			return LIST_CONCIERGE_EXPLANATION_POSE_INTRO[mCurrentMsgNum++]
		}
	}

	companion object {
		const val MSG_ID = "concierge_msg"
		const val CONCIERGE_POSE = "concierge_pose"
		/**
		 * Each map pairs a string resource under MSG_ID with a drawable under CONCIERGE_POSE.
		 */
		private val LIST_CONCIERGE_EXPLANATION_POSE_INTRO = listOf(
			mapOf(MSG_ID to R.string.TUTO_SAND_5040, CONCIERGE_POSE to R.drawable.concierge_pose_02),
			mapOf(MSG_ID to R.string.TUTO_SAND_5050, CONCIERGE_POSE to R.drawable.concierge_pose_02),
			mapOf(MSG_ID to R.string.TUTO_SAND_5051, CONCIERGE_POSE to R.drawable.concierge_pose_02),
			mapOf(MSG_ID to R.string.TUTO_SAND_5060, CONCIERGE_POSE to R.drawable.concierge_pose_02)
		)
		val MESSAGE_COUNT_INTRO = LIST_CONCIERGE_EXPLANATION_POSE_INTRO.size
	}
}
