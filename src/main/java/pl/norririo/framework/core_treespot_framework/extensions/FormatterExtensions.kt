/*
 * Formats distances, elevations and durations as text by handing each value to the values
 * formatter held in the application settings, so the result follows whichever formatter those
 * settings hold at the moment of the call.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.units_library.time.Minute

fun Number.toDistanceStringFormat(): String =
    BaseTreespotApplication.settings.valuesFormatter.toDistanceString(this)

fun Number.toPreciseDistanceStringFormat(): String =
    BaseTreespotApplication.settings.valuesFormatter.toPreciseDistanceString(this)

fun Number.toElevationStringFormat(): String =
    BaseTreespotApplication.settings.valuesFormatter.toElevationStringFormat(this)

fun Minute.toDurationStringFormat(): String =
    BaseTreespotApplication.settings.valuesFormatter.toDurationStringFormat(this)
