package pl.norririo.framework.core.views.fullScreenAware

/**
 * What back does on a screen with a sliding panel: close an open panel first, or leave at once.
 */
enum class OnBackPressedBehaviour {
    COLLAPSE_PANEL_FIRST,
    DEFAULT_BEHAVIOUR
}
