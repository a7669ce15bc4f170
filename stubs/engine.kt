// Stand-in for the Flutter engine's task queue (host, not rebuilt).
package engine

class EngineComponent(val variant: Int)
