/*
 * Sends a new mic through putMicV1, reads its uuid from the answer and fetches it back with
 * getInfoMicV1, checking that the name survives the round trip. Each call is awaited with a 10 s
 * timeout through TestHost.await, which collects the status and body into a Pair.
 */
package jp.co.pelrira.diamond.communication

import jp.co.pelrira.diamond.TestHost
import jp.co.pelrira.diamond.model.DiaApiModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.ConscryptMode
import standin.host.HostRunner

/** One round trip through DiaApi's own code and the stand-in server: the mic made by putMicV1 comes back by getInfoMicV1. */
@RunWith(HostRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DiaApiRoundTripTest {
    @Test
    fun putMicThenGetInfoMicGivesBackTheNameSent() {
        val body = """{"mic_name":"Round Trip","year_of_birth":1990,"sex":"female","avatar_type":"cat","size":"m",
            "color":"red","initial_lat":35.68,"initial_lon":139.76}"""
        val (putStatus, putAnswer) = TestHost.await<Pair<HttpDefine.StatusCode, String>>(10_000) { done -> DiaApi.putMicV1(body) { s, r -> done(s to r) } }
        assertEquals(HttpDefine.StatusCode.OK, putStatus)
        // A null parse result throws here, failing the test before the second request is sent.
        val mic = DiaApiModel.parsePostInfoMicResult(putAnswer)!!.data

        val (status, answer) = TestHost.await<Pair<HttpDefine.StatusCode, String>>(10_000) { done ->
            DiaApi.getInfoMicV1(DiaApiDefine.GetInfoMicV1.BASIC_INFO, mic.uuid) { s, r -> done(s to r) }
        }
        assertEquals(HttpDefine.StatusCode.OK, status)
        // basic must be present for BASIC_INFO; a null fails with an exception rather than an
        // assertion.
        assertEquals("Round Trip", DiaApiModel.parseGetInfoMicResult(answer)!!.data.mic.basic!!.name)
    }
}
