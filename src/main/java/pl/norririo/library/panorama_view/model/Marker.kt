package pl.norririo.library.panorama_view.model

/**
 * A named point of the photo; [x] and [y] are fractions of its width and height, from the top left.
 */
class Marker(val name: String, val x: Double, val y: Double)
