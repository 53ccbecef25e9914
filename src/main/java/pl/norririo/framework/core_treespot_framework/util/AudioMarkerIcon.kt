package pl.norririo.framework.core_treespot_framework.util

import androidx.annotation.DrawableRes

/**
 * How places with an audio guide are marked on the map.
 */
sealed class AudioMarkerIcon {
    class Icon(@DrawableRes val drawableId: Int) : AudioMarkerIcon()
}
