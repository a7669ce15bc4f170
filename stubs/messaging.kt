// Stand-in for the Flutter engine's message channel parts (host, not rebuilt).
package messaging

import app.util.SessionHelper
import engine.EngineComponent
import java.nio.ByteBuffer
import tasks.TaskCallback

interface MessageEncoder {
    fun encode(message: Any?): ByteBuffer?
    fun decode(message: ByteBuffer?): Any?
}

fun interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

interface Messenger {
    fun send(channel: String, message: ByteBuffer?, reply: ReplyAdapter?)
    fun setHandler(channel: String, handler: TaskCallback?)
    fun setHandlerOnQueue(channel: String, handler: TaskCallback?, queue: EngineComponent)
}

fun interface Reply {
    fun reply(reply: Any?)
}

/* Variant 0: decodes the binary answer with the helper's encoder for the reply. */
class ReplyAdapter(val variant: Int, val owner: SessionHelper, val reply: Reply) {
    fun reply(message: ByteBuffer?) = reply.reply((owner.third as MessageEncoder).decode(message))
}
