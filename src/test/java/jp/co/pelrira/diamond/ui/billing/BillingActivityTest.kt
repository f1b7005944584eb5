/*
 * Checks a point purchase. The billing screen opens with 1000 remaining points in its extras and
 * lists three products. A tap on the second product is answered with the purchase held in
 * BillingClient.testPurchaseAnswer, and the points label must then read 1500. The answer is reset
 * to null after each test, so a later test gets no purchase.
 */
package jp.co.pelrira.diamond.ui.billing

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.ui.SignedInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class BillingActivityTest {
    @After
    fun noPurchase() { BillingClient.testPurchaseAnswer = null }

    @Test
    fun buyingTheSecondProductAddsItsPointsFromTheReceipt() {
        SignedInUser.register()
        // The remaining points arrive as a string inside the extra_data_key bundle.
        val extras = Intent().putExtra("extra_data_key", Bundle().apply { putString("key_remaining_point", "1000") })
        val activity = Robolectric.buildActivity(BillingActivity::class.java, extras).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.billing_list_container)
        TestHost.idleUntil { list.adapter?.itemCount == 3 }

        // The receipt names point_500: 1000 plus 500 gives the 1500 asserted below.
        BillingClient.testPurchaseAnswer = Purchase("""{"productId":"point_500","purchaseToken":"token-1"}""", "sig")
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.getChildAt(1).performClick()
        val points = activity.findViewById<TextView>(R.id.possession_point)
        // The wait is for any change from 1000 rather than for 1500, so a wrong total fails on the
        // assert instead of waiting out the timeout.
        TestHost.idleUntil { points.text.toString() != "1000" }
        assertEquals("1500", points.text.toString())
    }
}
