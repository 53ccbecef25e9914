// Stand-in for Google Play services' maps VisibleRegion (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

/** The corners of the part of the world the map shows ("near" is the bottom edge) and the box around them. */
class VisibleRegion(
    @JvmField val nearLeft: LatLng,
    @JvmField val nearRight: LatLng,
    @JvmField val farLeft: LatLng,
    @JvmField val farRight: LatLng,
    @JvmField val latLngBounds: LatLngBounds
)
