// Stand-in for Google Play services' maps CameraUpdateFactory (com.google.android.gms:play-services-maps, not served
// here).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom, null, 0)

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng, null, null, 0)

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate(null, zoom, null, 0)

    /** Fits the bounds into the map with [padding] pixels on each side; the map must have been laid out. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds.center, null, bounds, padding)
}
