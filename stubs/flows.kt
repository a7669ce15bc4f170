// Stand-in for the data store library's state source (outside code), handed in by it.
package flows

interface StateSource
