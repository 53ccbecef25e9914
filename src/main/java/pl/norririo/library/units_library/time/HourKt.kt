package pl.norririo.library.units_library.time

/**
 * The receiver is milliseconds; 7,199,999 truncates to Hour(1).
 */
fun Long.toHour(): Hour = Hour(this / 1000 / 60 / 60)
