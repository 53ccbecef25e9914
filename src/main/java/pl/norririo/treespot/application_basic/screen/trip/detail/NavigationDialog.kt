/*
 * Reuses the base navigation dialog and changes only the layout id it supplies.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.treespot.application_basic.R

class NavigationDialog: BaseNavigationDialog() {

    override val layoutId: Int = R.layout.navigation_dialog

}
