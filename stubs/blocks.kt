// Stand-in for the library's suspend lambda (outside code): variant 2 emits the helper's provider value.
package blocks

import app.util.SessionHelper
import kotlinx.coroutines.flow.FlowCollector
import providers.ValueProvider

class SuspendBlock(val owner: Any?, val continuation: Any?, val variant: Int) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(((owner as SessionHelper).first as ValueProvider).get())
    }
}
