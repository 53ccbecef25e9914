package pl.norririo.library.units_library.time

/**
 * The receiver is already milliseconds, so no scaling happens.
 */
fun Long.toMillisecond(): Millisecond = Millisecond(this)
