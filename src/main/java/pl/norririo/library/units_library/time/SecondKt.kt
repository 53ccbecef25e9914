package pl.norririo.library.units_library.time

/**
 * The receiver is milliseconds; 1,999 truncates to Second(1).
 */
fun Long.toSecond(): Second = Second(this / 1000)
