// Stand-in for the camera library's capture node (outside code): its input and reader slots.
package androidx.lifecycle

class x0_2(val variant: Int, val flag: Boolean) {
    var b: Any? = null
    var c: Any? = null
    var d: Any? = null
}
