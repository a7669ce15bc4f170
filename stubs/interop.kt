// Stand-in for the camera library's interop types and the Kotlin string concatenation (outside code).
package interop

import cameracore.CaptureOptions
import sessions.CaptureConfigBuilder

interface CameraControlHandle

interface CameraInfoHandle

fun interface OptionUnpacker {
    fun unpack(config: CaptureOptions, builder: CaptureConfigBuilder)
}

object Texts {
    fun concat(a: String, b: String, c: String) = a + b + c
}
