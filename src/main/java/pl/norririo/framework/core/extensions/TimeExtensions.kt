package pl.norririo.framework.core.extensions

/**
 * Seconds to milliseconds: 5L.toMillis() is 5000.
 */
fun Long.toMillis(): Long = this * 1000
