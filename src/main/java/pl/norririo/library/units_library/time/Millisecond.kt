/*
 * Wraps a millisecond count. Conversions to larger units truncate, so 1999 ms becomes Second(1).
 * Formatting goes through seconds first, so sub-second parts never show in formatted text.
 */
package pl.norririo.library.units_library.time

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Millisecond(val value: Long) : Parcelable {

    fun toSecond(): Second = Second(value / 1000)
    fun toMinute(): Minute = Minute(value / 1000 / 60)
    fun toHour(): Hour = Hour(value / 1000 / 60 / 60)

    operator fun plus(millisecond: Millisecond): Millisecond {
        return Millisecond(value + millisecond.value)
    }

    operator fun minus(millisecond: Millisecond): Millisecond {
        return Millisecond(value - millisecond.value)
    }

    operator fun times(millisecond: Millisecond): Millisecond {
        return Millisecond(value * millisecond.value)
    }

    operator fun div(millisecond: Millisecond): Millisecond {
        // Integer division truncates, and a zero divisor throws ArithmeticException.
        return Millisecond(value / millisecond.value)
    }

    override fun toString(): String = value.toString()
    fun toString(formatter: SecondFormatter): String = toSecond().run(formatter::format)

    companion object: Formatters()
}

/**
 * Unlike the other Long extensions, this keeps the receiver unchanged rather than dividing it down
 * from milliseconds.
 */
fun Long.toMillisecond(): Millisecond = Millisecond(this)
