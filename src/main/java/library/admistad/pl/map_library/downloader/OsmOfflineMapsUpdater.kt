/*
 * Lists and fetches the map tiles that cover a bounding box, for offline use. getMapTileUrlList
 * walks each zoom from minZoom to maxZoom. At each zoom it converts the box corners to Web
 * Mercator tile columns and rows and builds one URL per tile through the overridable getTileUrl.
 * download then takes one such URL and builds a folder and a file name from its last three path
 * segments. It creates that folder and hands the save to FileDownloader.
 */
package library.admistad.pl.map_library.downloader

import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

open class OsmOfflineMapsUpdater(
        private val tileSource: String,
        private val folderName: String,
        private val mapBounds: LatLngBounds,
        private val minZoom: Int = 7,
        private val maxZoom: Int = 14) {

    /**
     * download fills this with folderName and the third- and second-to-last URL segments, then
     * appends it to the caller's directory.
     */
    private val folderPath = "/Mapy offline/%s/%s/%s"
    private val tileUrlPrefixes = listOf("a", "b", "c")

    fun getMapTileUrlList(): List<String> {
        if (minZoom > maxZoom) {
            return emptyList()
        }

        val result = mutableListOf<String>()

        // Zoom, column and row bounds are all inclusive, with rows as the innermost loop.
        for (z: Int in minZoom..maxZoom) {
            // At zoom 1, longitude 0 gives floor(180 / 360 * 2) = column 1.
            val x0 = getTileXFromLongitude(mapBounds.southwest.longitude, z)
            val x1 = getTileXFromLongitude(mapBounds.northeast.longitude, z)
            val xMin = min(x0, x1)
            val xMax = max(x0, x1)

            // Tile rows grow southward, so the northeast corner gives the smaller row; min and max
            // keep every range ascending anyway.
            val y0 = getTileYFromLatitude(mapBounds.northeast.latitude, z)
            val y1 = getTileYFromLatitude(mapBounds.southwest.latitude, z)
            val yMin = min(y0, y1)
            val yMax = max(y0, y1)

            for (x: Int in xMin..xMax) {
                for (y: Int in yMin..yMax) {
                    result.add(getTileUrl(x, y, z, tileSource))
                }
            }
        }

        return result
    }

    // Picks a random server prefix and fills it, the zoom and the tile coordinates into the source pattern
    protected open fun getTileUrl(x: Int, y: Int, zoom: Int, tileSource: String): String {
        // Math.random() is below 1, so the index stays within 0..2.
        val randomIndex = floor(Math.random() * tileUrlPrefixes.size).toInt()
        val s = tileUrlPrefixes[randomIndex]
        return String.format(tileSource, s, zoom, x, y)
    }

    // Web Mercator tile column for the given longitude
    private fun getTileXFromLongitude(longitude: Double, zoom: Int): Int {
        return (Math.floor((longitude + 180.0) / 360.0 * Math.pow(
                2.0,
                zoom.toDouble()))).toInt()
    }

    // Web Mercator tile row for the given latitude
    private fun getTileYFromLatitude(latitude: Double, zoom: Int): Int {
        val rLat = Math.PI * latitude / 180.0

        return (Math.floor(
                (1.0 - Math.log(Math.tan(rLat) + 1 / Math.cos(rLat)) / Math.PI) / 2.0 * Math.pow(
                        2.0,
                        zoom.toDouble())
        )).toInt()
    }

    fun download(directory: String, tileUrl: String) {
        // Trailing empty segments are dropped so the tile name is last even if the URL ends in a
        // slash; at least three segments are required by the indexing below.
        val splittedFilePath = tileUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }
        val fileName = "${splittedFilePath[splittedFilePath.size - 1]}.tile"
        val folders = String.format(
                folderPath,
                folderName,
                splittedFilePath[splittedFilePath.size - 3],
                splittedFilePath[splittedFilePath.size - 2]
        )

        val path = "$directory$folders"
        val dir = File(path)
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val file = File(path, fileName)
        FileDownloader.download(tileUrl, file)
    }

}
