package pl.norririo.library.audio_manager_library.service

/**
 * Whether places must be reached in the trip's order or in any order.
 */
enum class AudioguideMode {
    WITH_ORDER, WITHOUT_ORDER
}
