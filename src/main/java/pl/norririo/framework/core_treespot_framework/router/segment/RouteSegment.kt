package pl.norririo.framework.core_treespot_framework.router.segment

import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A segment of a router. With GPX routing it is a whole trip track and its id is the trip's id.
 * A navigation router keeps rawPoints as stored and shows currentPoints, reversed when a trip runs
 * the segment backwards.
 */
class RouteSegment(
    id: Int,
    val rawPoints: List<LatLngAlt> = emptyList(),
    var color: Int? = null
) : MapSegment(id) {

    var reversed: Boolean = false

    private var shownPoints: List<LatLngAlt>? = null

    var currentPoints: List<LatLngAlt>
        get() = shownPoints ?: rawPoints
        set(value) {
            shownPoints = value
        }

    override val points: List<LatLngAlt> get() = currentPoints

    val startNode: RoutePoint? get() = currentPoints.firstOrNull()?.let { RoutePoint(id, it) }
}
