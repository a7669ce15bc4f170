// Stand-in for the camera library's reader holder (outside code).
package readers

import cameracore.ReaderProxy

class ReaderHolder(val reader: ReaderProxy)
