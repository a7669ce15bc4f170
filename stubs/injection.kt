// Stand-in for the dependency injection library's dependency (outside code).
package injection

interface Dependency
