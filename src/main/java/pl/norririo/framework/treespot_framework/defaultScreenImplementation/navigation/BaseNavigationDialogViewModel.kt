package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import androidx.lifecycle.ViewModel
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType

/**
 * Shared by the screen's parts: the navigation the user asked for, from the dialog or the trip's buttons.
 */
class BaseNavigationDialogViewModel : ViewModel() {

    val navigationRelay = RxRelay<TripNavigationType>()
}
