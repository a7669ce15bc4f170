// Stand-in for the Kotlin list copy (outside code).
package lists

object Lists {
    fun toList(items: List<*>): List<*> = items.toList()
}
