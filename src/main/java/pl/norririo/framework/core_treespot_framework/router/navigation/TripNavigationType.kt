package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * How the user is led: along the trip by the router, or to the trip's start by Google Maps or by the router.
 */
enum class TripNavigationType {
    ON_TRIP_BY_ROUTER,
    TO_START_BY_GOOGLE,
    TO_START_BY_ROUTER
}
