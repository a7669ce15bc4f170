// Stand-in for the camera library's capture config builder (outside code).
package sessions

class CaptureConfigBuilder {
    val options = HashMap<String, Any?>()

    fun build(): Map<String, Any?> = HashMap(options)
}
