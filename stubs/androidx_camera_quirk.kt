// Stand-in for the camera library's device quirks (outside code): marker types.
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk

class LowMemoryQuirk
