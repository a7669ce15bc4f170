// Stand-in for the library's task callback (outside code): variant 28 hands channel messages to a handler.
package tasks

import app.util.SessionHelper
import java.nio.ByteBuffer
import messaging.MessageEncoder
import messaging.MessageHandler

class TaskCallback(val variant: Int, val owner: Any?, val target: Any?, val flag: Boolean) {
    fun onMessage(message: ByteBuffer?, reply: (ByteBuffer?) -> Unit) {
        val encoder = (owner as SessionHelper).third as MessageEncoder
        (target as MessageHandler).onMessage(encoder.decode(message)) { reply(encoder.encode(it)) }
    }
}
