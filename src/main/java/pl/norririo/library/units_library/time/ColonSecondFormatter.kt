/*
 * Renders a Second as HH:MM:SS, padding each part to two digits. It handles three ranges: under a
 * minute, under an hour, and an hour or more. Each range splits the value into hours, minutes and
 * seconds by remainder arithmetic.
 */
package pl.norririo.library.units_library.time

object ColonSecondFormatter : SecondFormatter {
    override fun format(second: Second): String {
        val formattedTime: String

        when {
            second.value < 60 -> "00:00:${String.format("%02d", second.value)}"
                .run { formattedTime = this }

            second.value < 3600 -> {
                val minute = second.toMinute().value
                // Here minute is at least 1, so the modulo is defined: 125 s gives minute 2 and
                // 125 % 120 = 5, printed as "00:02:05".
                val seconds = second.value % (60 * minute)
                String.format("%02d", minute)
                    .run { String.format("%02d", seconds).let { "00:$this:$it" } }
                    .run { formattedTime = this }
            }
            else -> {
                val hour = second.toHour().value

                val minute: Long
                val seconds: Long

                // remainder of seconds left over after the full hours
                second.value
                    .let { it % (60 * 60 * hour) }
                    .let { remainder ->
                        minute = remainder / 60
                        // A remainder under 60 leaves minute at 0, and a modulo by 60 * 0 would
                        // divide by zero, so the remainder is used as is. For example, 3725 s
                        // gives hour 1, remainder 125, minute 2 and seconds 5, printed as
                        // "01:02:05".
                        seconds = if (minute == 0L) remainder
                        else {
                            remainder % (60 * minute)
                        }
                    }


                String.format("%02d", minute)
                    .run { String.format("%02d", seconds).let { "$this:$it" } }
                    .run {
                        // Hours below 100 are padded to two digits; larger hour counts are written
                        // in full.
                        if (hour < 100) String.format("%02d", hour).let { "$it:$this" }
                        else "$hour:$this"
                    }
                    .run { formattedTime = this }
            }

        }

        return formattedTime

    }
}
