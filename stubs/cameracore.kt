// Stand-in for the camera library's core types (the camera device is not rebuilt).
package cameracore

import android.view.Surface
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import support.Callbacks

interface CameraReference

class CaptureOptions(private val options: Map<String, Any?>, private val inputFormat: Int) {
    fun retrieveOption(option: String, default: Any?): Any? = if (options.containsKey(option)) options[option] else default

    fun getInputFormat(): Int = inputFormat

    override fun toString() = "CaptureOptions$options"

    companion object {
        const val OPTION_BUFFER_FORMAT = "camerax.core.imageCapture.bufferFormat"
        const val OPTION_IMAGE_READER_PROVIDER = "camerax.core.imageCapture.imageReaderProxyProvider"
    }
}

object ImageFormatOptions {
    const val OPTION_RAW_JPEG_MODE = "camerax.core.imageCapture.rawJpegMode"
    const val OPTION_OUTPUT_FORMAT = "camerax.core.imageCapture.outputFormat"
}

interface PipelineSurface {
    val terminationFuture: CompletableFuture<*>
    fun close()
}

class QuirkSet(val quirks: MutableList<Any>) {
    fun <T> get(type: Class<T>): T? = quirks.firstOrNull { type.isInstance(it) }?.let(type::cast)

    fun contains(type: Class<*>): Boolean = get(type) != null
}

interface ReaderProxy {
    val surface: Surface
    fun setOnImageAvailableListener(listener: Callbacks, executor: Executor)
    fun close()
}

object UseCaseOptions {
    const val OPTION_CAPTURE_UNPACKER = "camerax.core.useCase.captureConfigUnpacker"
}
