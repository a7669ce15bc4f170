// Stand-in for the dependency injection library's provider (outside code).
package inject

interface InstanceProvider {
    fun get(): Any?
}
