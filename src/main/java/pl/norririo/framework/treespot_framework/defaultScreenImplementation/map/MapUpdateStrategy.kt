package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

/**
 * What a map moves its camera to when its content changes: the points of interest, the route
 * segments or the navigation points, each with or without animation.
 */
enum class MapUpdateStrategy {
    POIS, POIS_ANIMATED, SEGMENTS, SEGMENTS_ANIMATED, NAVIGATION_POINTS, NAVIGATION_POINTS_ANIMATED;

    companion object {
        /** Decodes the ordinals that putMapUpdateStrategy stores. */
        fun fromIntArray(ordinals: IntArray): List<MapUpdateStrategy> = ordinals.map { values()[it] }
    }
}
