package pl.norririo.framework.core_treespot_framework.configuration

/**
 * The font that descriptions shown in a WebView are set in.
 */
@Suppress("PropertyName")
abstract class BaseFontSettings {
    abstract val WEB_VIEW_FONT: String
    abstract val WEB_VIEW_FONT_SIZE: String
    abstract val WEB_VIEW_FONT_PATH: String
    open val WEB_VIEW_FONT_COLOR: String = "#333333"
}
