// Stand-in for the emoji library's metadata and lookup tree (outside code).
package emoji

import app.util.SessionHelper
import emojimeta.MetadataList

class EmojiMetadata(val owner: SessionHelper, val index: Int) {
    fun getItem(): MetadataList = (owner.first as MetadataList).item(index)

    fun getCodepointAt(index: Int): Int = getItem().let { it.buffer.getInt(it.vector(16) + index * 4) }
}

class EmojiNode(capacity: Int) {
    val children = HashMap<Int, EmojiNode>(capacity)
    var metadata: EmojiMetadata? = null

    fun put(metadata: EmojiMetadata, start: Int, end: Int) {
        val child = children.getOrPut(metadata.getCodepointAt(start)) { EmojiNode(1) }
        if (end > start) child.put(metadata, start + 1, end) else child.metadata = metadata
    }
}
