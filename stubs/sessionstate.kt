// Stand-in for the camera library's session holder (outside code).
package sessionstate

interface SessionHolder
