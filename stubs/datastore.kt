// Stand-in for the data store library (outside code): data kept in memory, init tasks under a Mutex.
package datastore

import app.util.SessionHelper
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

typealias CompletionHandler = (Throwable?) -> Unit

class ActorCompletion(val onComplete: CompletionHandler, val actor: SessionHelper) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        onComplete(cause)
        (actor.third as SendChannel<*>).close(cause)
    }
}

class InitTaskBlock(val store: StoreImpl, val owner: SessionHelper, val continuation: Any?) : suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        for (task in owner.third as List<*>) {
            store.data = (task as (Any?) -> Any?)(store.data)
        }
        return StoreState(store.data)
    }
}

class StoreState(val data: Any?)

class StoreImpl(var data: Any?) {
    private val coordinator = Coordinator()
    val inMemoryCache = Cache()

    fun getCoordinator() = coordinator

    class Coordinator {
        private val mutex = Mutex()

        suspend fun lock(block: suspend () -> Any?): Any? = mutex.withLock { block() }
    }

    class Cache {
        var state: StoreState? = null

        fun tryUpdate(state: StoreState) {
            this.state = state
        }
    }

    companion object {
        /**
         * Returns the in-memory data and ignores the flag, while the data store library reads its
         * file and can handle corruption.
         */
        fun readOrRecover(store: StoreImpl, flag: Boolean): Any = StoreState(store.data)
    }
}
