package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.os.SystemClock
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * The user's location as a map screen last received it, with the time it came.
 */
class LastUserLocation {

    @Volatile
    private var last: Pair<LatLngAlt, Long>? = null

    fun put(location: LatLngAlt) {
        last = location to SystemClock.elapsedRealtime()
    }

    /** The location, if it came at most [maxAgeSeconds] ago. */
    fun poll(maxAgeSeconds: Int): LatLngAlt? = last
        ?.takeIf { SystemClock.elapsedRealtime() - it.second <= maxAgeSeconds * 1000L }
        ?.first

    fun clear() {
        last = null
    }
}
