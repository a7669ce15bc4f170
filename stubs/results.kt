// Stand-in for the secure storage plugin's result types (outside code), handed in by it.
package results

interface OperationResult {
    fun onSuccess(result: Any?)
    fun onError(e: Exception)
}

interface PendingOperation
