// The host's part: runs the app under Robolectric (its host here) after starting the stand-in server on this
// machine, so that the Application already reads the server's address from its settings.
package standin.host

import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StandInServer.start()
    }
}
