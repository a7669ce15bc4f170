// Stand-in for the camera library's platform image reader (the camera device is not rebuilt): wraps ImageReader.
package platform

import android.media.ImageReader
import android.view.Surface
import cameracore.ReaderProxy
import java.util.concurrent.Executor
import support.Callbacks

open class PlatformImageReader(width: Int, height: Int, format: Int, maxImages: Int) : ReaderProxy {
    val reader: ImageReader = ImageReader.newInstance(width, height, format, maxImages)
    var listener: Callbacks? = null
    var executor: Executor? = null

    override val surface: Surface get() = reader.surface

    /**
     * Keeps the listener and executor but never registers them on the ImageReader, so no
     * image-available callback fires; CameraX's reader proxy does register them.
     */
    override fun setOnImageAvailableListener(listener: Callbacks, executor: Executor) {
        this.listener = listener
        this.executor = executor
    }

    override fun close() = reader.close()
}
