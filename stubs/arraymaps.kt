// Stand-in for the collection library's array map (outside code).
package arraymaps

class SimpleMap<K, V>(capacity: Int) : HashMap<K, V>(capacity)
