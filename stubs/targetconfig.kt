// Stand-in for the camera library's config option keys (outside code).
package targetconfig

object IoConfig {
    const val OPTION_IO_EXECUTOR = "camerax.core.io.ioExecutor"
}

object TargetConfig {
    const val OPTION_TARGET_NAME = "camerax.core.target.name"
}
