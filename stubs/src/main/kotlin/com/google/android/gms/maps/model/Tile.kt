// Stand-in for Google Play services' maps Tile (com.google.android.gms:play-services-maps), which no registry serves.
package com.google.android.gms.maps.model

/** One map tile: its size in pixels and its encoded image (PNG or JPEG); null data means "no tile". */
class Tile(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val data: ByteArray?
)
