/*
 * Wraps a whole number of hours. It converts to smaller units, does arithmetic on the same unit,
 * and formats by converting to seconds first.
 */
package pl.norririo.library.units_library.time

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Hour(val value: Long) : Parcelable {

    fun toMillisecond(): Millisecond = Millisecond(value * 60 * 60 * 1000)
    fun toSecond(): Second = Second(value * 60 * 60)
    fun toMinute(): Minute = Minute(value * 60)

    operator fun plus(hour: Hour): Hour = Hour(value + hour.value)
    operator fun minus(hour: Hour): Hour = Hour(value - hour.value)
    operator fun times(hour: Hour): Hour = Hour(value * hour.value)
    /**
     * Integer division truncates, and a zero divisor throws ArithmeticException.
     */
    operator fun div(hour: Hour): Hour = Hour(value / hour.value)

    override fun toString(): String = value.toString()
    fun toString(formatter: SecondFormatter): String = toSecond().run(formatter::format)

    companion object: Formatters()
}

/**
 * The receiver is taken as milliseconds, and partial hours are dropped: 7,200,000 gives Hour(2).
 */
fun Long.toHour(): Hour = Hour(this / 1000 / 60 / 60)
