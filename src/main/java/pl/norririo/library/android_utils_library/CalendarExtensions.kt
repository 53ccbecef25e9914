/*
 * Provides day-level checks, formatting and parsing helpers for Calendar and Date. The today,
 * tomorrow and yesterday checks build a Calendar for the current moment, shift it by whole days if
 * needed, then compare only the year, month and day-of-month fields. String and Date conversion
 * goes through a SimpleDateFormat that callers may pass in. Two small helpers turn the time of day
 * into minutes and pad numbers to two digits.
 */
package pl.norririo.library.android_utils_library

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Calendar.isToday(): Boolean {
    val today = Calendar.getInstance()

    return today[Calendar.YEAR] == this[Calendar.YEAR] &&
            today[Calendar.MONTH] == this[Calendar.MONTH] &&
            today[Calendar.DAY_OF_MONTH] == this[Calendar.DAY_OF_MONTH]
}

fun Calendar.isTomorrow(): Boolean {
    val tomorrow = Calendar.getInstance()
    // Calendar.add rolls over month and year boundaries, so a last day of December becomes the
    // first of January of the next year before the fields are compared.
    tomorrow.add(Calendar.DAY_OF_MONTH, 1)

    return tomorrow[Calendar.YEAR] == this[Calendar.YEAR] &&
            tomorrow[Calendar.MONTH] == this[Calendar.MONTH] &&
            tomorrow[Calendar.DAY_OF_MONTH] == this[Calendar.DAY_OF_MONTH]
}

fun Calendar.isYesterday(): Boolean {
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_MONTH, -1)

    return yesterday[Calendar.YEAR] == this[Calendar.YEAR] &&
            yesterday[Calendar.MONTH] == this[Calendar.MONTH] &&
            yesterday[Calendar.DAY_OF_MONTH] == this[Calendar.DAY_OF_MONTH]
}

// Calendar.MONTH is zero-based, so it is shifted to the usual 1..12 range.
fun Calendar.getFormattedDate(): String = "${this[Calendar.DAY_OF_MONTH]}" +
        ".${"%02d".format(this[Calendar.MONTH] + 1)}" +
        ".${this[Calendar.YEAR]}"

/**
 * A year that divides by 100 is a leap year only if it also divides by 400: 1900 gives false and
 * 2000 gives true.
 */
fun Calendar.isLeapYear(): Boolean {
    val year = this[Calendar.YEAR]

    return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
}

/**
 * Any Throwable from parsing, not only ParseException, is printed and turned into null. The
 * default format is built anew on each call.
 */
fun String.toDefaultDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): Date? {
    return try {
        dateFormat.parse(this)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun Date.toDefaultString(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): String {
    return dateFormat.format(this)
}

fun Date.toDefaultStringWithoutHours(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")): String {
    return dateFormat.format(this)
}

/**
 * Compares the year, month and day-of-month values from Date's getters, so two times on the same
 * day return true.
 */
fun Date.compareIgnoringHours(newDate: Date): Boolean {
    return newDate.year == year && newDate.month == month && newDate.date == date
}

/**
 * The hour is on a 24-hour scale, so 14:30 gives 14 * 60 + 30 = 870.
 */
fun Calendar.currentTimeToMinutesAfterMidnight(): Int {
    val hour = this[Calendar.HOUR_OF_DAY]
    val minute = this[Calendar.MINUTE]

    return hour * 60 + minute
}

/**
 * Pads to at least two digits: 7 gives "07", 12 gives "12" and -5 gives "-5".
 */
fun Int.add0IfSingleNumber(): String = String.format("%02d", this)
