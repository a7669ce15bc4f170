// Stand-in for the camera library's reader adapter (outside code): forwards to the platform reader.
package adapters

import cameracore.ReaderProxy
import platform.PlatformImageReader

class ReaderAdapter(val variant: Int, val reader: PlatformImageReader) : ReaderProxy by reader
