// Stand-in for the library's value holder (outside code).
package holders

class ValueHolder(val variant: Int) {
    var value: Any? = null
}
