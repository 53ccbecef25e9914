/*
 * Renders a duration as minutes, or as hours plus leftover minutes once it passes 60 minutes.
 * Leftover seconds are dropped.
 */
package pl.norririo.library.units_library.time

import java.text.DecimalFormat

object TextSecondFormatter : SecondFormatter {
    override fun format(second: Second): String {
        val minute = second.toMinute()
        val decimalFormat = DecimalFormat("#.##")

        // Exactly 60 minutes stays "60 min".
        return if (minute.value > 60) {

            val hours = minute.value / 60
            val minutes = minute.value - (hours * 60)

            "${decimalFormat.format(minute.value / 60)} h".let {
                if (minutes > 0) "$it $minutes min" else it
            }
        } else minute.toString() + " min"

    }
}
