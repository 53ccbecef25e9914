// Stand-in for Google Play services' maps OnMapReadyCallback (com.google.android.gms:play-services-maps, not served
// here).
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
