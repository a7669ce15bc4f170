// Stand-in for the coroutine library's types (outside code), handing on to kotlinx.coroutines.
package concurrent

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

typealias TaskJob = Job

class Completion {
    private val deferred = CompletableDeferred<Unit>()

    fun isCompleted(): Boolean = deferred.isCompleted

    fun complete(value: Unit): Boolean = deferred.complete(value)
}

object DispatcherFactory {
    fun from(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()
}

object JobKeys {
    val KEY: CoroutineContext.Key<Job> = Job
}

interface TaskScope {
    fun getContext(): CoroutineContext
}
