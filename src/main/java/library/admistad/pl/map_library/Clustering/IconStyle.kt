/*
 * Holds the colours and pixel sizes for cluster icons. Only Builder makes one: the caller may
 * change the background and stroke colours, while the text stays white and the stroke width and
 * icon size come from screen density.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/**
 * Colours and sizes of the cluster icons.
 */
class IconStyle private constructor(
    val clusterBackgroundColor: Int,
    val clusterStrokeColor: Int,
    val clusterTextColor: Int,
    val clusterStrokeWidth: Int,
    val clusterSize: Int
) {

    class Builder(context: Context) {
        private val density = context.resources.displayMetrics.density
        private var clusterBackgroundColor = Color.DKGRAY
        private var clusterStrokeColor = Color.WHITE

        fun setClusterBackgroundColor(color: Int) = apply { clusterBackgroundColor = color }

        fun setClusterStrokeColor(color: Int) = apply { clusterStrokeColor = color }

        /**
         * Density turns dp into pixels, truncated, so at density 2.75 the stroke is 5 px and the
         * icon is 110 px.
         */
        fun build() = IconStyle(
            clusterBackgroundColor, clusterStrokeColor, Color.WHITE,
            (2 * density).toInt(), (40 * density).toInt()
        )
    }
}
