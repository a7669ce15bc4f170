// Stand-in for the support library's menus (outside code): the wrappers forward to the support objects.
package menus

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import menuitems.SupportMenuItem

interface SupportMenu : Menu

class MenuWrapper(val context: Context, val menu: SupportMenu) : Menu by menu

class MenuItemWrapper(val context: Context, val item: SupportMenuItem) : MenuItem by item
