package pl.norririo.framework.core.extensions

/**
 * Seconds to milliseconds: 5L.toMilis() is 5000.
 */
fun Long.toMilis(): Long = this * 1000
