/*
 * Serves map tiles for a Google Maps tile overlay, using a copy already stored on disk when there
 * is one and otherwise downloading it from a URL built from a format pattern. getTile asks
 * TileUtils for the cached path and reads the file through TileStreamUtils into a square Tile. If
 * the file is absent or cannot be opened, it switches to the network. A malformed URL or any
 * IOException ends in NO_TILE.
 */
package library.admistad.pl.map_library.TileProvider.CustomTileProvider

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

import library.admistad.pl.map_library.TileProvider.TileStreamUtils
import library.admistad.pl.map_library.TileProvider.TileUtils

class CustomOfflineTileProvider(
    private val directory: String,
    private val folder: String,
    private val tileSource: String
): TileProvider {
    /**
     * Pixel width and height given to every Tile this class returns, whether it came from disk or
     * from the network.
     */
    private val SIZE = 512

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        var input : InputStream?=null
        try {
            val path = TileUtils.getFilePath(directory, folder, zoom, x, y)
            val file = File(path)

            if(!file.exists()) {
                // getTileUrl returns null when the formatted pattern is not a valid URL, so the
                // overlay gets NO_TILE instead of a tile.
                val url = getTileUrl(x,y,zoom) ?: return NO_TILE
                return Tile(SIZE, SIZE, TileStreamUtils.loadTile(url.openStream()))
            }

            try {
                input = FileInputStream(file)
                val image = Tile(SIZE, SIZE, TileStreamUtils.loadTile(input))
                input.close()

                return image
            } catch (e: FileNotFoundException) {
                // Cached file could not be read, fall back to the network
                val url = getTileUrl(x,y,zoom) ?: return NO_TILE
                return Tile(SIZE, SIZE, TileStreamUtils.loadTile(url.openStream()))
            }
        } catch (e: IOException) {
            // An IOException from the disk read or the download lands here, and the method falls
            // through to return NO_TILE.
            e.printStackTrace()
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return NO_TILE
    }

    private fun getTileUrl(x: Int, y: Int, zoom: Int) : URL? {
        try {
            return URL(getTileURLString(zoom,x,y))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Arguments go in the order zoom, x, y. For example, the pattern "%d/%d/%d" with zoom 3, x 4,
     * y 2 gives "3/4/2".
     */
    private fun getTileURLString(zoom: Int, x: Int, y: Int): String = String.format(tileSource, zoom, x, y)



}
