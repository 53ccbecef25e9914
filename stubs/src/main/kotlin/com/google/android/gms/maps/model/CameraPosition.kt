// Stand-in for Google Play services' maps CameraPosition (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

/** Where the map's camera looks: the point in the middle of the map and the zoom level. */
data class CameraPosition(val target: LatLng, val zoom: Float)
