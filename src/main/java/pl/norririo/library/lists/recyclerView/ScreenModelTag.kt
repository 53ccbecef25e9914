package pl.norririo.library.lists.recyclerView

/**
 * What a list screen does with its list when the next items are shown.
 */
enum class ScreenModelTag {
    SCROLL_TO_TOP
}
