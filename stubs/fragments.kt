// Stand-in for the fragment library (outside code): a fragment, its state and its child manager's store.
package fragments

import android.util.Log
import app.util.SessionHelper

class FragmentController {
    val store = SessionHelper(23)

    companion object {
        // Checks only Log.isLoggable; AndroidX FragmentManager also returns true when debug
        // logging is on.
        fun isLoggingEnabled(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
    }
}

class FragmentStateHolder(val fragment: ManagedFragment)

open class ManagedFragment(val who: String) {
    val childManager = FragmentController()
    var added = false
    var retainInstance = false

    override fun toString() = "ManagedFragment{$who}"
}

class RetainedStateModel {
    val retained = HashSet<ManagedFragment>()

    fun removeRetained(fragment: ManagedFragment) {
        retained.remove(fragment)
    }
}
