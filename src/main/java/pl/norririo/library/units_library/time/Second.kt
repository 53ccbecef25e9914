/*
 * Wraps a whole number of seconds, the unit every formatter works on. It converts to other units
 * and does arithmetic on the same unit.
 */
package pl.norririo.library.units_library.time

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Second(val value: Long) : Parcelable {

    fun toMillisecond(): Millisecond = Millisecond(value * 1000)
    /**
     * Truncates: 119 s gives Minute(1).
     */
    fun toMinute(): Minute = Minute(value / 60)
    fun toHour(): Hour = Hour(value / 60 / 60)

    operator fun plus(second: Second): Second {
        return Second(value + second.value)
    }

    operator fun minus(second: Second): Second {
        return Second(value - second.value)
    }

    operator fun times(second: Second): Second {
        return Second(value * second.value)
    }

    operator fun div(second: Second): Second {
        return Second(value / second.value)
    }

    override fun toString(): String = value.toString()
    /**
     * Already in seconds, so it formats directly without conversion.
     */
    fun toString(formatter: SecondFormatter): String = formatter.format(this)

    companion object: Formatters()
}

/**
 * The receiver is taken as milliseconds: 2500 gives Second(2).
 */
fun Long.toSecond(): Second = Second(this / 1000)
