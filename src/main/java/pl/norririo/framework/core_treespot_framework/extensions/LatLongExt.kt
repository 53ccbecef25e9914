/*
 * Converts a map LatLng into an Android Location or a LatLngAlt, copying only latitude and
 * longitude.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

fun LatLng.toLocation(): Location {
    // The provider name has the current time appended, so each call gives a different name.
    val location: Location = Location("custom_location" + System.currentTimeMillis())
    location.latitude = latitude
    location.longitude = longitude
    return location
}


fun LatLng.toLatLngAlt():LatLngAlt = BaseLatLngAlt(latitude, longitude)
