package pl.norririo.framework.core_treespot_framework.settings.model

/**
 * The kinds of content a user can keep on the device; each is synchronized on its own.
 */
enum class OfflineDataType {
    PHOTOS,
    QUEST_MULTIMEDIA,
    AUDIO_GUIDE_MULTIMEDIA,
    PANORAMAS,
    MAP
}
