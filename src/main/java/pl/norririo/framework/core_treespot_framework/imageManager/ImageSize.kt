package pl.norririo.framework.core_treespot_framework.imageManager

/**
 * Picture sizes the content server serves; text is the size's part of the URL.
 */
enum class ImageSize(val text: String) {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large")
}
