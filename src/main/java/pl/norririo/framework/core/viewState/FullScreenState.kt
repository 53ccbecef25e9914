package pl.norririo.framework.core.viewState

/**
 * Whether a screen part is shown over the whole screen, and with or without its menu.
 */
enum class FullScreenState {
    OPEN,
    OPEN_WITHOUT_MENU,
    CLOSE;

    val isOpen: Boolean get() = this != CLOSE
}
