/*
 * Converts between Location, LatLng and LatLngAlt, and turns a stream of location states into a
 * stream of positions.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState

val Location.position: LatLng get() = LatLng(this.latitude, this.longitude)
val Location.latLng:LatLng get() = position

/**
 * Keeps the altitude, while the LatLng conversions drop it.
 */
fun Location.toLatLngAlt():BaseLatLngAlt = BaseLatLngAlt(this.latitude, this.longitude, this.altitude)

fun LatLngAlt.toLatLng():LatLng = LatLng(this.latitude, this.longitude)

// Emits the position of every available location and skips the other states
fun Observable<LocationState>.toLatLng(): Observable<LatLng> = this.flatMap {
    // An empty Observable drops each state other than Success without ending the stream, so only
    // successful fixes reach subscribers.
    if (it is LocationState.Success) {
        Observable.just(it.location.latLng)
    } else {
        Observable.empty()
    }
}
