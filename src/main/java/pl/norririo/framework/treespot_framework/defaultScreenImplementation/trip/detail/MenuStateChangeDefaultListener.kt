package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.view.View
import library.amistad.pl.floating_menu.library.FloatingActionMenu

/**
 * Turns the menu's button by 45 degrees while the menu is open, and back when it closes.
 */
class MenuStateChangeDefaultListener(private val menuButton: View) : FloatingActionMenu.MenuStateChangeListener {

    override fun onMenuOpened(menu: FloatingActionMenu) {
        menuButton.animate().rotation(45f).start()
    }

    override fun onMenuClosed(menu: FloatingActionMenu) {
        menuButton.animate().rotation(0f).start()
    }
}
