package pl.norririo.framework.core.formatter

import pl.norririo.library.units_library.time.Minute

/**
 * Turns distances, elevations and durations into the text the screens show.
 */
interface ValuesFormatter {
    fun toDistanceString(value: Number): String

    fun toPreciseDistanceString(value: Number): String

    fun toElevationStringFormat(value: Number): String

    fun toDurationStringFormat(value: Minute): String
}
