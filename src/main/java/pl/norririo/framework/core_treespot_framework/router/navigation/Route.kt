package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * The points of a route, in the order they are walked.
 */
class Route(val points: List<LatLngAlt>)
