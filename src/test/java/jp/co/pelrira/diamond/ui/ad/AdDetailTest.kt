/*
 * Runs AdFixture's detail-screen check for AdDetailActivity together with AdScheduleActivity, and
 * closes every opened screen after each test through AdFixture.closeAll.
 */
package jp.co.pelrira.diamond.ui.ad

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
class AdDetailTest {
    @After
    fun closeScreens() = AdFixture.closeAll()

    @Test
    fun showsTheSchedulesStatisticsAndOffersEditBeforeItStarts() =
        AdFixture.detailShowsStatisticsAndEdit(false, AdDetailActivity::class.java, AdScheduleActivity::class.java)
}
