// Stand-in for Google Play services' LocationRequest (com.google.android.gms:play-services-location), which no registry
// serves. It only carries the values; the in-house location provider reads them.
package com.google.android.gms.location

/** How often and how exactly location fixes are wanted. Times are in milliseconds. */
class LocationRequest private constructor() {

    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set

    var interval: Long = 60L * 60 * 1000
        private set

    /** Unless set, a sixth of the interval. */
    val fastestInterval: Long
        get() = explicitFastestInterval ?: interval / 6

    private var explicitFastestInterval: Long? = null

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }

    fun setInterval(millis: Long): LocationRequest = apply { interval = millis }

    fun setFastestInterval(millis: Long): LocationRequest = apply { explicitFastestInterval = millis }

    companion object {
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}
