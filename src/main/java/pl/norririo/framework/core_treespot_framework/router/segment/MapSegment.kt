package pl.norririo.framework.core_treespot_framework.router.segment

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A stretch of route drawn on the map. Its points are never empty once the segment is drawn.
 */
open class MapSegment(val id: Int) {

    open val points: List<LatLngAlt> = emptyList()

    val firstPoint: LatLngAlt get() = points.first()

    val lastPoint: LatLngAlt get() = points.last()
}
