// Stand-in for the support library's menu item (outside code).
package menuitems

interface SupportMenuItem : android.view.MenuItem
