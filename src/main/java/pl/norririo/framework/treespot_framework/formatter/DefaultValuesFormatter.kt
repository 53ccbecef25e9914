/*
 * Formats distances, elevations and minute durations as short display strings with metric and time
 * units; only the elevation format depends on the application, which supplies a localized suffix.
 */
package pl.norririo.framework.treespot_framework.formatter

import java.text.DecimalFormat
import kotlin.math.roundToInt

import pl.norririo.framework.core.R
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.units_library.time.Minute

object DefaultValuesFormatter : ValuesFormatter {
    /**
     * A negative input gives an empty string. Below 1 km the metres are rounded, and from 10 km
     * whole kilometres are truncated by integer division, so 12999 gives "12 km".
     */
    override fun toDistanceString(value: Number): String = when {
        value.toDouble() < 0 -> ""
        value.toDouble() < 1000 -> "${value.toDouble().roundToInt()} m"
        value.toDouble() < 10000 -> String.format("%.1f", value.toDouble() / 1000) + " km"
        else -> "${value.toDouble().roundToInt() / 1000} km"
    }

    override fun toPreciseDistanceString(value: Number): String {
        val oneDecimalFormat = DecimalFormat("#.#")
        val wholeNumberFormat = DecimalFormat("#")

        // Below 50 km one optional decimal is kept, so 2345 gives "2.3 km". From 50 km the
        // kilometres are rounded, so 50600 gives "51 km".
        return when {
            value.toDouble() < 0 -> ""
            value.toDouble() < 1000 -> "${value.toDouble().roundToInt()} m"
            value.toDouble() < 50_000 -> oneDecimalFormat.format(value.toDouble() / 1000) + " km"
            else -> wholeNumberFormat.format(value.toDouble() / 1000) + " km"
        }
    }

    override fun toElevationStringFormat(value: Number): String =
        "${value.toInt()} m " + BaseTreespotApplication.getString(R.string.spec_npm)


    override fun toDurationStringFormat(value: Minute): String {
        val decimalFormat = DecimalFormat("#.##")
        // A duration over 60 minutes switches to hours plus any positive leftover minutes; 60 or
        // less stays in minutes.
        return if (value.value > 60) {
            val hour = value.value / 60
            val minute = value.value - hour * 60
            var formattedDuration = "${decimalFormat.format(value.value / 60)} h"
            if (minute > 0)
                formattedDuration += " $minute min"
            formattedDuration
        } else "${value.value} min"
    }
}
