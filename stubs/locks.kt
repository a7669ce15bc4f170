// Stand-in for the coroutine library's lock (outside code), handing on to kotlinx.coroutines' Mutex.
package locks

import kotlinx.coroutines.sync.Mutex

class SuspendLock : Mutex by Mutex()
