/*
 * Turns a list of map segments into a map from segment id to the ordered styles used to draw that
 * segment. Each variant builds its styles differently: from the segment's own colour, from random
 * colours, from a preset map, from one colour, or from per-id colour arrays. All variants except
 * PredefinedStylist write into the shared map field and return that same instance. Entries from
 * earlier calls on one stylist therefore stay in it and are replaced only when an id repeats.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import android.graphics.Color
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

sealed class RouterStylist {
    val map: MutableMap<Int, List<SegmentStyle>> = HashMap()

    abstract fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>>


    class BasicStyling : RouterStylist() {

        override fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val segmentColor = (segment as? RouteSegment)?.color ?: Color.BLACK
                val colorValue = ColorValue.fromColor(segmentColor, true)
                val segmentStyle = SegmentStyle(
                    colorValue,
                    Color.TRANSPARENT,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                // Each segment gets one style, and a later segment with the same id replaces the
                // earlier entry.
                map[segment.id] = listOf(segmentStyle)
            }
            return map
        }

    }

    class TestStyling : RouterStylist() {

        override fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val red = Math.random() * 256
                val green = (Math.random() * 256).toInt()
                val blue = (Math.random() * 256).toInt()
                val segmentStyle1 = SegmentStyle(
                    ColorValue.fromColor(
                        Color.rgb(
                            red.toInt(),
                            green,
                            blue
                        ), false
                    ),
                    Color.TRANSPARENT,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                // The second style reuses green as its red channel, so green 100 and blue 30 give
                // rgb(100, 100, 30).
                val segmentStyle2 = SegmentStyle(
                    ColorValue.fromColor(
                        Color.rgb(green, green, blue), false
                    ),
                    Color.TRANSPARENT,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                map[segment.id] = listOf(segmentStyle1, segmentStyle2)
            }
            return map
        }

    }

    data class PredefinedStylist(
        private val styleMap: Map<Int, List<SegmentStyle>>,
    ) : RouterStylist() {
        /**
         * Builds a fresh map from styleMap alone, so neither the segments argument nor the shared
         * map is used, and ids with no matching segment are still returned.
         */
        override fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>> {
            return buildMap {
                styleMap.forEach { (id, styles) ->
                    val uniqueStyles = mutableSetOf<SegmentStyle>()
                    val newStyles = mutableListOf<SegmentStyle>()
                    // Drops repeated styles by SegmentStyle equality while keeping the order in
                    // which they were first seen; [A, B, A] becomes [A, B].
                    styles.forEach {
                        if (uniqueStyles.add(it)) {
                            newStyles.add(it)
                        }
                    }
                    put(id, newStyles)
                }
            }
        }
    }

    data class OneColorStyling(
        private val selectedColor: Int,
        private val width: Float = 4F,
    ) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>> {
            // Every segment gets the same single style with this stylist's width and normal lines,
            // ignoring the segment's colour and the configured line style.
            segments.forEach { segment ->
                val colorValue = ColorValue.fromColor(selectedColor, false)
                val segmentStyle = SegmentStyle(
                    colorValue,
                    Color.TRANSPARENT,
                    width,
                    lineType = LineType.NORMAL
                )
                map[segment.id] = listOf(segmentStyle)
            }
            return map
        }

    }

    data class ParamStyling(
        private val paramMap: Map<Int, IntArray>,
        val width: Float = 2F,
        private val disableSameColorsInSegment: Boolean = false,
        val showIfNoParam: Boolean = true,
    ) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach { segment ->
                val colors = paramMap[segment.id]
                if (colors != null) {
                    // When duplicates are disabled, a HashSet keeps only one of any equal styles,
                    // and toList then follows hash order rather than array order.
                    val styles: MutableCollection<SegmentStyle> = if (disableSameColorsInSegment) HashSet<SegmentStyle>()
                    else ArrayList<SegmentStyle>()
                    colors.forEach { color ->
                        val colorValue = ColorValue.fromColor(color, true)
                        styles.add(
                            SegmentStyle(
                                colorValue,
                                Color.TRANSPARENT,
                                width,
                                lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                            )
                        )
                    }
                    // An empty colour array stores an empty list for the segment.
                    map[segment.id] = styles.toList()
                } else if (showIfNoParam) {
                    val styles = ArrayList<SegmentStyle>()
                    val colorValue = ColorValue.fromColor(Color.argb(120, 255, 255, 255), false)
                    styles.add(
                        SegmentStyle(
                            colorValue,
                            Color.TRANSPARENT,
                            lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                        )
                    )
                    map[segment.id] = styles
                }
            }
            return map
        }

    }
}
