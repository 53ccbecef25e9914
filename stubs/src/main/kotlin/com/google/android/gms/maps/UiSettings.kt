// Stand-in for Google Play services' maps UiSettings (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps

/** Which of the map's own controls show; the map keeps them so the choice can be read. */
class UiSettings internal constructor() {
    var isZoomControlsEnabled = false
    var isCompassEnabled = true
    var isMyLocationButtonEnabled = true
    var isMapToolbarEnabled = true
}
