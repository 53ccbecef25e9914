/*
 * Immutable-identity record for an audioguide stop, carrying an untyped file reference plus
 * optional coordinates or beacon.
 */
package pl.norririo.library.audio_manager_library.model

/**
 * As a data class, equality covers every constructor property, including the file, unlike
 * AudioPlace.
 */
data class AudioguidePlace(
    val type: AudioType,
    val file: Any,
    val name: String = "",
    val itemId: Int,
    val position: Int,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var beaconId: String = "",
    var locationRadius: Double = 10.0
)
