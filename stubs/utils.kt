// Stand-in for the libraries' utilities (outside code): executors, readers, checks.
package utils

import android.os.Handler
import android.os.Looper
import executors.DirectExecutor
import java.util.concurrent.Executor
import pipeline.CaptureCallbackList
import platform.PlatformImageReader

object CameraExecutors {
    /**
     * Makes a new executor on each call, while CameraX's directExecutor hands back one shared
     * instance.
     */
    fun directExecutor() = DirectExecutor()

    fun mainThreadExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}

object CaptureCallbacks {
    fun add(list: CaptureCallbackList, callback: Any) {
        list.add(callback)
    }
}

object ImageReaders {
    fun create(width: Int, height: Int, format: Int, maxImages: Int) = PlatformImageReader(width, height, format, maxImages)
}

object Preconditions {
    fun checkState(message: String, condition: Boolean) = check(condition) { message }

    fun checkArgument(message: String, condition: Boolean) = require(condition) { message }
}

object Threads {
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
