// Stand-in for the library's state error (outside code).
package errors

object StateErrors {
    fun fail(value: Any?, prefix: String): Nothing = throw IllegalStateException(prefix + value)
}
