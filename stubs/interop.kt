// Stand-in for the camera library's interop types (outside code).
package interop

import cameracore.CaptureOptions
import sessions.CaptureConfigBuilder

interface CameraControlHandle

interface CameraInfoHandle

fun interface OptionUnpacker {
    fun unpack(config: CaptureOptions, builder: CaptureConfigBuilder)
}
