package pl.norririo.library.units_library.time

/**
 * The receiver is milliseconds, not seconds; 119,999 gives Minute(1).
 */
fun Long.toMinute(): Minute = Minute(this / 1000 / 60)
