/*
 * Sets the font name, size and asset path that the framework applies to WebView content.
 */
package pl.norririo.treespot.luzyce_bory

import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings

object FontSettings : BaseFontSettings() {
    override val WEB_VIEW_FONT = "roboto_regular"
    override val WEB_VIEW_FONT_SIZE = "15px"
    override val WEB_VIEW_FONT_PATH = "file:///android_asset/candara.ttf"
}
