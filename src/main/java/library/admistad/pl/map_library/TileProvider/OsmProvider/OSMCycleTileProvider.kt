package library.admistad.pl.map_library.TileProvider.OsmProvider

/**
 * Cycle map tiles, kept offline in the CYCLE folder.
 */
class OSMCycleTileProvider(directory: String) : OSMTileProvider(directory, TileSource.CYCLE) {

    override fun getBaseUrl(): String = "http://${"abc"[random.nextInt(3)]}.tile.opencyclemap.org/cycle/"
}
