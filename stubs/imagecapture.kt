// Stand-in for the camera library's image capture parts (the camera device is not rebuilt).
package imagecapture

import android.hardware.camera2.CameraCaptureSession
import android.util.Size
import android.view.Surface
import androidx.lifecycle.x0_2
import cameracore.PipelineSurface
import java.util.concurrent.CompletableFuture
import platform.PlatformImageReader

class BufferedImageReader(width: Int, height: Int, format: Int, maxImages: Int) :
    PlatformImageReader(width, height, format, maxImages) {
    val captureCallback = object : CameraCaptureSession.CaptureCallback() {}
}

class CaptureNodeCallback(val node: x0_2, val mode: Int)

class FixedSurface(val surface: Surface, val size: Size, val format: Int) : PipelineSurface {
    override val terminationFuture = CompletableFuture<Unit>()

    /**
     * Terminates at once, while a CameraX DeferrableSurface waits until no use of it remains.
     */
    override fun close() {
        terminationFuture.complete(Unit)
    }
}
