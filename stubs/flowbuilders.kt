// Stand-in for the coroutine library's flow builder (outside code), handing on to kotlinx.coroutines.
package flowbuilders

import blocks.SuspendBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object FlowBuilders {
    fun flow(block: SuspendBlock): Flow<Any?> = flow { block(this) }
}
