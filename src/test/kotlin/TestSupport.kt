/*
 * Shared test helpers: a polling wait that drives the main looper, and a list that records
 * method-call answers in order.
 */
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, while work on other threads finishes. */
fun idleUntil(done: () -> Boolean) {
    // 3000 rounds with a 5 ms sleep each give roughly 15 seconds, plus idling time, before the
    // test fails.
    repeat(3000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(5)
    }
    fail("timed out")
}

/** A method-call result that records each answer: ("c", value) or ("b", code, message, details). */
class Answers : qb.p_2, ArrayList<List<Any?>>() {
    override fun c(result: Any?) { add(listOf("c", result)) }
    override fun b(code: String?, message: String?, details: Any?) { add(listOf("b", code, message, details)) }
}
