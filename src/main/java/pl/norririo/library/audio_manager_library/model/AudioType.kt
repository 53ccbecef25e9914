package pl.norririo.library.audio_manager_library.model

/**
 * Where a place's recording is: a URL or a file path (a String), or a raw resource (an Int).
 */
enum class AudioType {
    URL, RESOURCE, FILE
}
