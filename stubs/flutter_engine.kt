// Stand-in for the Flutter engine's native bridge (host, not rebuilt): keeps the last trace message.
package io.flutter.embedding.engine

object FlutterJNI {
    var last: String? = null

    fun a(message: String) {
        last = message
    }
}
