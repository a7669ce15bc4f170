// Stand-in for the camera library's callbacks (outside code).
package support

import androidx.lifecycle.x0_2

class Callbacks(val variant: Int, val node: x0_2) {
    companion object {
        fun raise(value: String, prefix: String): Nothing = throw IllegalStateException(prefix + value)
    }
}
