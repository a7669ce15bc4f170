// Stand-in for the dependency injection library's lazy (outside code), handed in by it.
package lazies

interface LazyHandle {
    fun get(): Any?
}
