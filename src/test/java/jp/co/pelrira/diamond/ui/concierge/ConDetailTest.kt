/*
 * Runs the shared detail check with a concierge ad. ConDetailActivity must show the schedule's
 * statistics and, because the schedule starts tomorrow, a pencil that opens ConScheduleActivity.
 * Screens are closed after each test.
 */
package jp.co.pelrira.diamond.ui.concierge

import jp.co.pelrira.diamond.ui.ad.AdFixture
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
class ConDetailTest {
    @After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun showsTheSchedulesStatisticsAndOffersEditBeforeItStarts() =
        AdFixture.detailShowsStatisticsAndEdit(true, ConDetailActivity::class.java, ConScheduleActivity::class.java)
}
