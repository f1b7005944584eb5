/*
 * Feeds hand-written JSON answers to DiaApiModel's parsers. The airport template takes a result
 * code and extra list entries, so one string covers success, error codes and malformed entries.
 * The notice test checks domain choice by edge region and that a missing section rejects the whole
 * answer.
 */
package jp.co.pelrira.diamond.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parsers' rules: the wrapped result code, a missing required key failing the whole answer, the notice's domains. */
@RunWith(RobolectricTestRunner::class)
class DiaApiModelTest {
    /**
     * %d is the result code, and %s is appended after the first airport to add extra entries.
     */
    private val airports = """{"result_code":%d,"result_detail":"d","airport_list":[{"name":"HND","lat":35.5,"lon":139.7}%s]}"""

    @Test
    fun wrappedResultIsOkOnlyForCodeZero() {
        val ok = DiaApiModel.parseGetMicairDataResult(airports.format(0, ""))!!
        assertTrue(ok.isOk)
        assertEquals(listOf(MicAir("HND", 35.5, 139.7)), ok.data)
        // A nonzero code such as 3 still parses, but the result is not ok.
        assertFalse(DiaApiModel.parseGetMicairDataResult(airports.format(3, ""))!!.isOk())
    }

    @Test
    fun aMissingRequiredKeyFailsTheWholeAnswer() {
        // The added airport lacks lon, which makes the whole answer null rather than a list with
        // one airport.
        assertNull(DiaApiModel.parseGetMicairDataResult(airports.format(0, """,{"name":"NRT","lat":35.7}""")))
        assertNull(DiaApiModel.parseGetMicairDataResult("""{"result_detail":"d","airport_list":[]}"""))
        assertNull(DiaApiModel.parseGetMicairDataResult("not json"))
    }

    private fun notice(extra: String = ""): String = """{"server_infomation":{"api_base":{"vamos":{"default":"d.example","ap-northeast-1":"tokyo.example"$extra}}},
        "permitted_client_version":{"android":{"major":1,"minor":2,"build":0,"release":0}},
        "maintenance_window":[],"server_status":{"is_working_all":true,"edge_region":"ap-northeast-1"},"information":{"text":"hi"}}"""

    @Test
    fun noticeGivesTheEdgeRegionsDomainAndFallsBackToDefault() {
        val n = DiaApiModel.parseGetNoticeDataResult(notice())!!
        assertEquals("tokyo.example", n.apiDomain)
        assertEquals("tokyo.example", n.getDomain("ap-northeast-1"))
        // A region with no entry under api_base falls back to default.
        assertEquals("d.example", n.getDomain("us-east-1"))
        assertFalse(n.permittedClientVersion > AppVersion.createFromVersionName("1.2.0"))
        // Dropping the information section makes the parser return null.
        assertNull(DiaApiModel.parseGetNoticeDataResult(notice().replace(""","information":{"text":"hi"}""", "")))
    }
}
