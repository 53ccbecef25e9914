// Stand-in for Google Play services' maps TileOverlay (com.google.android.gms:play-services-maps, not served here).
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/** A tile layer on a [GoogleMap]; made by GoogleMap.addTileOverlay, kept by the map until removed. */
class TileOverlay internal constructor(private val map: GoogleMap, options: TileOverlayOptions) {

    val tileProvider: TileProvider? = options.tileProvider
    var zIndex: Float = options.zIndex
    var isVisible: Boolean = true

    fun remove() = map.remove(this)
}
