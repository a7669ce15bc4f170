// Stand-in for the camera library's pipeline parts (the camera device is not rebuilt).
package pipeline

import readers.ReaderHolder

class CaptureCallbackList : ArrayList<Any>()

class ReaderCloser(val holder: ReaderHolder?, val mode: Int) : Runnable {
    override fun run() {
        holder?.reader?.close()
    }
}
