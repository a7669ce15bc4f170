// Stand-in for the concurrent library's future chain (outside code), handing on to CompletableFuture.
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class FutureChain(private val future: CompletableFuture<*>) {
    fun addListener(listener: Runnable, executor: Executor) {
        future.whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }

    companion object {
        fun from(future: CompletableFuture<*>) = FutureChain(future)
    }
}
