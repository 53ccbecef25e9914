/*
 * Wraps a whole number of minutes. It converts to other units, does arithmetic on the same unit,
 * and formats by converting to seconds first.
 */
package pl.norririo.library.units_library.time

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Minute(val value: Long) : Parcelable {

    fun toMillisecond(): Millisecond = Millisecond(value * 60 * 1000)
    fun toSecond(): Second = Second(value * 60)
    /**
     * Truncates toward zero: 119 minutes gives Hour(1).
     */
    fun toHour(): Hour = Hour(value / 60)

    operator fun plus(minute: Minute): Minute {
        return Minute(value + minute.value)
    }

    operator fun minus(minute: Minute): Minute {
        return Minute(value - minute.value)
    }

    operator fun times(minute: Minute): Minute {
        return Minute(value * minute.value)
    }

    operator fun div(minute: Minute): Minute {
        // A zero divisor throws ArithmeticException.
        return Minute(value / minute.value)
    }

    override fun toString(): String = value.toString()
    fun toString(formatter: SecondFormatter): String = toSecond().run(formatter::format)

    companion object: Formatters()
}

/**
 * The receiver is taken as milliseconds: 90,000 gives Minute(1).
 */
fun Long.toMinute(): Minute = Minute(this / 1000 / 60)
