// Stand-in for Google Play services' maps Polyline (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/** A line on a [GoogleMap]; made by GoogleMap.addPolyline, kept by the map until removed. */
class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {

    var points: List<LatLng> = options.points.toList()
    var color: Int = options.color
    var width: Float = options.width
    var zIndex: Float = options.zIndex

    fun remove() = map.remove(this)
}
