/*
 * Checks how DiaUrlBuilder joins the API domain, paths and query parameters. It also checks that
 * photo upload names are stable for equal inputs.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.DiaApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** URL building: the notice's domain becomes the API base; the settings give the other hosts. */
@RunWith(RobolectricTestRunner::class)
class DiaUrlBuilderTest {
    @Test
    fun urlsFollowTheApiDomainAndTheSettings() {
        // The domain is stored on the application and used by the later builders, including its
        // port.
        DiaApplication.instance.updateDiaApiDomain("api.test:8443")
        assertEquals("https://api.test:8443/v1/user/info?req_type=property&user_uuid=u1",
            DiaUrlBuilder.getInfoUserV1Url("property", "u1"))
        // The trailing null adds no parameter, and doubles are printed with their .0.
        assertEquals("https://api.test:8443/v1/mic/list?condition=free&lat=35.0&lon=139.0&dest_lat=1.0",
            DiaUrlBuilder.getListMicV1Url(DiaApiDefine.GetListMicV1Condition.Free, 35.0, 139.0, 1.0, null))
        assertEquals("https://r.test/v1/route/r9", DiaUrlBuilder.getRouteV1Url("r.test", "r9"))

        val (jpeg, json) = DiaUrlBuilder.putPhotoV1Url("u", 1.0, 2.0, 3L)
        assertEquals(jpeg + ".json", json)
        // The upload name holds 64 hex digits, and the next line checks that equal arguments give
        // the same URL.
        assertTrue(jpeg.matches(Regex("https://api\\.test:8443/v1/photo/upload_[0-9a-f]{64}\\.jpg")))
        assertEquals(jpeg, DiaUrlBuilder.putPhotoV1Url("u", 1.0, 2.0, 3L).first)

        // The system property replaces the asset host and is cleared afterwards, so later tests
        // see the default host.
        System.setProperty("dia.asset_host", "assets.test:9")
        assertEquals("https://assets.test:9/obb/main.1.obb", DiaUrlBuilder.getObbFile("main.1.obb"))
        System.clearProperty("dia.asset_host")
    }
}
