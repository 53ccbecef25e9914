package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * A navigation along [route].
 */
class Navigation(val route: Route)
