package pl.norririo.library.latlngalt.latLngAlt

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A point on the Earth: degrees, altitude in metres.
 */
interface LatLngAlt {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    /**
     * Great-circle distance in metres (haversine); altitude is not counted.
     */
    fun distanceToPoint(other: LatLngAlt): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(other.longitude - longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceAtMost(1.0)))
    }

    companion object {
        const val EARTH_RADIUS = 6_371_008.8
    }
}
