// Stand-in for the camera library's JPEG metadata corrector (outside code): the device quirks it checks.
package capture

import cameracore.QuirkSet

class JpegMetadataCorrector {
    var quirks: QuirkSet? = null
    var hasQuirk = false
}
