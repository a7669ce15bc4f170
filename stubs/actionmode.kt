// Stand-in for the support library's action mode (outside code): the wrapper forwards to the support mode.
package actionmode

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View

abstract class SupportMode : ActionMode()

class ActionModeWrapper(val context: Context, val wrappedMode: SupportMode) : ActionMode() {
    override fun setTitle(title: CharSequence?) = wrappedMode.setTitle(title)
    override fun setTitle(resId: Int) = wrappedMode.setTitle(resId)
    override fun setSubtitle(subtitle: CharSequence?) = wrappedMode.setSubtitle(subtitle)
    override fun setSubtitle(resId: Int) = wrappedMode.setSubtitle(resId)
    override fun setCustomView(view: View?) = wrappedMode.setCustomView(view)
    override fun invalidate() = wrappedMode.invalidate()
    override fun finish() = wrappedMode.finish()
    /**
     * Returns the support mode's menu unwrapped, whereas appcompat's SupportActionModeWrapper
     * wraps it in a platform Menu wrapper.
     */
    override fun getMenu(): Menu = wrappedMode.menu
    override fun getTitle(): CharSequence? = wrappedMode.title
    override fun getSubtitle(): CharSequence? = wrappedMode.subtitle
    override fun getCustomView(): View? = wrappedMode.customView
    override fun getMenuInflater(): MenuInflater = wrappedMode.menuInflater
}
