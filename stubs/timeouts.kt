// Stand-in for the work library's start-token timeout (outside code).
package timeouts

import app.util.SessionHelper
import work.StartToken

class TimeoutRunnable(val variant: Int, val owner: SessionHelper, val token: StartToken) : Runnable {
    override fun run() = owner.cancel(token)
}
