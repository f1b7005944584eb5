/*
 * Runs the shared schedule-list check on AdDistributeActivity with a non-concierge ad. A tap on
 * the only row in sand_distribute_container must start AdDetailActivity, and the screens the
 * fixture opened are closed after each test.
 */
package jp.co.pelrira.diamond.ui.ad

import jp.co.pelrira.diamond.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner
import standin.obb.ShadowObbStorageManager

@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowObbStorageManager::class])
class AdDistributeTest {
    @After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun listsTheAdsScheduleAndOpensItsStatistics() = AdFixture.scheduleListOpensDetail(
        false, AdDistributeActivity::class.java, R.id.sand_distribute_container, AdDetailActivity::class.java)
}
