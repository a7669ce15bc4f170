// Stand-in for the dependency injection library's provider (outside code), handed in by it.
package providers

interface ValueProvider {
    fun get(): Any?
}
