/*
 * Starts SampleActivity on a booted device, taps btn_sample and waits for txt_sample to change,
 * expecting the loopback address.
 */
package jp.co.pelrira.diamond.sample

import android.widget.TextView
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.TestHost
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
class SampleActivityTest {
    @Test
    fun buttonShowsTheCallersAddressFromTheTestHost() {
        TestHost.bootedDevice()
        val activity = Robolectric.buildActivity(SampleActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.btn_sample).performClick()
        val text = activity.findViewById<TextView>(R.id.txt_sample)
        // The wait ignores the initial text "Sample" and an empty text, so only the answer ends
        // it.
        TestHost.idleUntil { text.text.toString() != "Sample" && text.text.isNotEmpty() }
        assertEquals("127.0.0.1", text.text.toString())
    }
}
