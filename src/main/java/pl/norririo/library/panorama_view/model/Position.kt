package pl.norririo.library.panorama_view.model

/**
 * A point in the sphere mesh's coordinates.
 */
class Position(val x: Double, val y: Double, val z: Double)
