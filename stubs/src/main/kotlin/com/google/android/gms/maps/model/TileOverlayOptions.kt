// Stand-in for Google Play services' maps TileOverlayOptions (com.google.android.gms:play-services-maps), which no registry serves.
package com.google.android.gms.maps.model

/** What a tile overlay is made of, handed to GoogleMap.addTileOverlay. */
class TileOverlayOptions {

    var tileProvider: TileProvider? = null
        private set

    var zIndex: Float = 0f
        private set

    fun tileProvider(tileProvider: TileProvider): TileOverlayOptions = apply { this.tileProvider = tileProvider }

    /** Overlays with a higher zIndex are drawn over the lower ones. */
    fun zIndex(zIndex: Float): TileOverlayOptions = apply { this.zIndex = zIndex }
}
