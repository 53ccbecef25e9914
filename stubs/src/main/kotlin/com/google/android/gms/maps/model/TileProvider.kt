// Stand-in for Google Play services' maps TileProvider (com.google.android.gms:play-services-maps), which no registry serves.
package com.google.android.gms.maps.model

private val noTile = Tile(-1, -1, null)

/** Hands out the tile at (x, y) of a zoom level; null means "not available now, ask again". */
interface TileProvider {

    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    /** The answer for "there is no tile here"; one shared instance, read unqualified by the providers. */
    val NO_TILE: Tile get() = noTile
}
