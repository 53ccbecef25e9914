package pl.norririo.library.panorama_view.model

/**
 * A named point on the sphere; [id] keys its cloud view.
 */
class RawMarker(val name: String, val position: Position, val id: String)
