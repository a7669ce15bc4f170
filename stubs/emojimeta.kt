// Stand-in for the emoji library's FlatBuffers metadata list (outside code), read with flatbuffers-java.
package emojimeta

import com.google.flatbuffers.Table
import java.nio.ByteBuffer

class MetadataList(buffer: ByteBuffer, position: Int) : Table() {
    init {
        __reset(position, buffer)
    }

    val position: Int get() = bb_pos
    val buffer: ByteBuffer get() = bb

    fun fieldOffset(field: Int): Int = __offset(field)

    fun vector(field: Int): Int = __vector(__offset(field))

    fun item(index: Int) = MetadataList(bb, __indirect(vector(6) + index * 4))
}
