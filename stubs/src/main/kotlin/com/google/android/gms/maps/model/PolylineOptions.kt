// Stand-in for Google Play services' maps PolylineOptions (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

import android.graphics.Color

/** What a line is made of, handed to GoogleMap.addPolyline. The width is in pixels. */
class PolylineOptions {

    val points = mutableListOf<LatLng>()
    var color: Int = Color.BLACK
        private set
    var width: Float = 10f
        private set
    var zIndex: Float = 0f
        private set

    fun add(vararg points: LatLng): PolylineOptions = apply { this.points.addAll(points) }

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { this.points.addAll(points) }

    fun color(color: Int): PolylineOptions = apply { this.color = color }

    fun width(width: Float): PolylineOptions = apply { this.width = width }

    fun zIndex(zIndex: Float): PolylineOptions = apply { this.zIndex = zIndex }
}
