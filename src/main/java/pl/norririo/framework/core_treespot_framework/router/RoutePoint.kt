package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A point of a route segment.
 */
class RoutePoint(val segmentId: Int, var position: LatLngAlt? = null)
