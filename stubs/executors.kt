// Stand-in for the library's executors (outside code): direct, main thread, serial.
package executors

import android.os.Handler
import app.util.SessionHelper
import java.util.ArrayDeque
import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}

class MainExecutor(val owner: SessionHelper) : Executor {
    override fun execute(command: Runnable) {
        (owner.third as Handler).post(command)
    }
}

/* Runs the tasks one at a time, in the order given, on the executor. */
open class SerialExecutor(val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(Runnable {
            try {
                command.run()
            } finally {
                next()
            }
        })
        if (active == null) next()
    }

    @Synchronized
    private fun next() {
        active = tasks.poll()
        active?.let(executor::execute)
    }
}
