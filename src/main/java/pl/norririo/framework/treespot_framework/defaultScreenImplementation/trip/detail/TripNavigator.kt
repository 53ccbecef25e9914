package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment

/**
 * Leads the user as the navigation type says, over the trip's segments.
 */
interface TripNavigator {

    fun navigateByType(navigationType: TripNavigationType, segments: List<MapSegment>)

    val isNavigating: Boolean

    fun stopNavigation()
}
