// Stand-in for the Flutter engine's trace session (host, not rebuilt).
package tracing

interface TraceSession
