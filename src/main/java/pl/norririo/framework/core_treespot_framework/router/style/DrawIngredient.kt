/*
 * Holds the route segments to draw; the navigation variant also carries styles keyed by integer
 * segment id, while the basic variant carries segments alone.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

sealed class DrawIngredient(
    val segments: List<RouteSegment>,
) {
    class Navigation(
        segments: List<RouteSegment>,
        val segmentStyleMap: Map<Int, List<SegmentStyle>>,
    ) : DrawIngredient(segments)

    class Basic(
        segments: List<RouteSegment>,
    ) : DrawIngredient(segments)

}
