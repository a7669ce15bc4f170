// Stand-in for the camera library's device quirk list (outside code): empty, a caller may fill it.
package quirks

import cameracore.QuirkSet

object DeviceQuirkList {
    val ALL = QuirkSet(ArrayList())
}
