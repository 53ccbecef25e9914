package pl.norririo.treespot.core_framework.router

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle

/**
 * The routes the map can draw: every segment by its id, and the styles given to segment ids.
 */
class Router(
    val allSegments: List<RouteSegment>,
    val styleMap: Map<Int, List<SegmentStyle>> = emptyMap()
) {
    val segmentMap: Map<Int, RouteSegment> = allSegments.associateBy { it.id }
}
