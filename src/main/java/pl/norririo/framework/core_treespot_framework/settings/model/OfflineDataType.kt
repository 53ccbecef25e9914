package pl.norririo.framework.core_treespot_framework.settings.model

/**
 * The kinds of content the user can keep on the device.
 */
enum class OfflineDataType {
    PHOTOS,
    QUEST_MULTIMEDIA,
    AUDIO_GUIDE_MULTIMEDIA,
    PANORAMAS,
    MAP
}
