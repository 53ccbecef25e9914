package library.admistad.pl.map_library.TileProvider.OsmProvider

/**
 * The tile sets; the name is the folder of the offline tiles under "Mapy offline".
 */
enum class TileSource {
    MAPNIK,
    CYCLE
}
