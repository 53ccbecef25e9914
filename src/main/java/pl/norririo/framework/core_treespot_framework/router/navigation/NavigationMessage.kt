package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * What the navigation tells on each location: the distance left in metres, the speed in km/h and a status.
 */
class NavigationMessage(
    val currentDistance: Number,
    val currentSpeed: Int,
    val statusText: String
)
