// Stand-in for Google Play services' maps MarkerOptions (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

/** What a marker is made of, handed to GoogleMap.addMarker. The anchor is a fraction of the image (0.5, 1 = bottom middle). */
class MarkerOptions {

    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU: Float = 0.5f
        private set
    var anchorV: Float = 1f
        private set
    var zIndex: Float = 0f
        private set

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }

    fun title(title: String?): MarkerOptions = apply { this.title = title }

    fun snippet(snippet: String?): MarkerOptions = apply { this.snippet = snippet }

    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { this.icon = icon }

    fun anchor(u: Float, v: Float): MarkerOptions = apply {
        anchorU = u
        anchorV = v
    }

    fun zIndex(zIndex: Float): MarkerOptions = apply { this.zIndex = zIndex }
}
