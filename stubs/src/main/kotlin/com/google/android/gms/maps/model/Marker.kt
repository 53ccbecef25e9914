// Stand-in for Google Play services' maps Marker (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/** A marker on a [GoogleMap]; made by GoogleMap.addMarker, kept by the map until removed. */
class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {

    var position: LatLng = requireNotNull(options.position) { "no position" }
    var title: String? = options.title
    var snippet: String? = options.snippet
    var zIndex: Float = options.zIndex
    var isVisible: Boolean = true
    val anchorU: Float = options.anchorU
    val anchorV: Float = options.anchorV

    /** Anything the caller wants to find the marker's item by. */
    var tag: Any? = null

    var icon: BitmapDescriptor? = options.icon
        private set

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
    }

    /** Builds the info window through the map's InfoWindowAdapter; it replaces any other shown window. */
    fun showInfoWindow() = map.showInfoWindow(this)

    fun hideInfoWindow() = map.hideInfoWindow(this)

    val isInfoWindowShown: Boolean
        get() = map.infoWindowMarker === this

    fun remove() = map.remove(this)
}
