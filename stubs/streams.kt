// Stand-in for the camera library's node edge (outside code).
package streams

import imagecapture.CaptureNodeCallback

class NodeEdge {
    var listener: CaptureNodeCallback? = null
}
