// Stand-in for the library's serial task executor (outside code).
package serial

import executors.SerialExecutor
import java.util.concurrent.ExecutorService

class SerialTaskExecutor(val service: ExecutorService, val variant: Int) : SerialExecutor(service)
