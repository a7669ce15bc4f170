// Stand-in for the secure storage plugin's storage (outside code): values in SharedPreferences.
package storage

import android.content.SharedPreferences
import tasks.TaskCallback

interface ResultCallback {
    fun onSuccess(result: Any?)
    fun onError(e: Exception)
}

class SecureStorage(val preferences: SharedPreferences, val options: Options) {
    class Options(val resetOnError: Boolean)

    fun deleteAll(callback: TaskCallback, result: ResultCallback) {
        preferences.edit().clear().apply()
        result.onSuccess(null)
    }

    companion object {
        val CHARSET = Charsets.UTF_8

        fun handleCipherFailure(storage: SecureStorage, operation: String, key: String, e: Exception): Boolean {
            if (!storage.options.resetOnError) return false
            storage.preferences.edit().remove(key).apply()
            return true
        }
    }
}

object StorageErrors {
    fun fail(): Nothing = throw IllegalArgumentException()
}
