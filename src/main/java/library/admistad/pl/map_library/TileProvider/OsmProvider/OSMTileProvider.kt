/*
 * Supplies 256-pixel OpenStreetMap tiles, reading a stored copy from disk when one exists and
 * otherwise downloading the PNG from one of three servers picked at random. The path on disk comes
 * from the last three segments of the tile URL, so the cache layout follows the z/x/y shape that
 * getTileURLString produces. Subclasses can change the servers or the URL shape by overriding
 * getBaseUrl and getTileURLString. Errors print a stack trace: a malformed URL gives NO_TILE,
 * while an IOException gives null.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.Random

import library.admistad.pl.map_library.TileProvider.TileStreamUtils

open class OSMTileProvider(
    private val directory: String,
    private val tileSource: TileSource = TileSource.MAPNIK
): TileProvider {

    private val tileWidth = 256
    private val tileHeight = 256

    /**
     * Filled with the tile source name, the zoom and the x segment. For example, MAPNIK, 5 and 17
     * give "/Mapy offline/MAPNIK/5/17" when the separator is "/". The value is public and mutable,
     * so callers can move the cache.
     */
    var openStreetMapTilePathScheme = File.separator + "Mapy offline/%s/%s/%s"
    /**
     * getBaseUrl uses this to pick a server index. It is internal and mutable, so code in the same
     * module can replace it.
     */
    internal var random: Random = Random()

    private val mBaseUrls = arrayOf(
        "http://a.tile.openstreetmap.org/",
        "http://b.tile.openstreetmap.org/",
        "http://c.tile.openstreetmap.org/"
    )

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val url = getTileUrl(x,y,zoom)?: return NO_TILE
        var inputStream : InputStream?=null

            try {
                // A path such as "/5/17/11.png" splits into "", "5", "17" and "11.png", and any
                // trailing empty pieces are dropped. This gives the file name "11.png.tile" inside
                // directory 5/17. The code assumes the path ends in z/x/y.png.
                val parts = url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                val length = parts.size
                val tileFile = parts[length - 1] + ".tile"
                val saveTileDir = String.format(openStreetMapTilePathScheme,
                    tileSource.name, parts[length - 3], parts[length - 2])
               // directory is joined to saveTileDir without an added separator, because the
               // pattern already starts with one.
               val file = File(directory + saveTileDir, tileFile)

                if(!file.exists()){
                    return loadFromNet(url)
                }

                try {
                    inputStream = FileInputStream(file)
                    val image = Tile(tileWidth, tileHeight, TileStreamUtils.loadTile(inputStream))
                    inputStream.close()

                    return image
                } catch (ex: FileNotFoundException) {
                    // Cached file could not be read, fall back to the network
                    return loadFromNet(url)
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        // An IOException from the disk or the network ends here with null, unlike the NO_TILE
        // returned for a malformed URL.
        return null
    }

    /**
     * Uses a 15-second connect timeout and a 15-second read timeout. Any IOException propagates to
     * the catch in getTile.
     */
    private fun loadFromNet(url: URL) : Tile{
        val urlConnection : URLConnection
        urlConnection = url.openConnection()
        urlConnection.connectTimeout = 15000
        urlConnection.readTimeout = 15000
        val inputStream = urlConnection.getInputStream()
        return  Tile(tileWidth,tileHeight, TileStreamUtils.loadTile(inputStream))
    }

    private fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        try {
            return URL(getTileURLString(zoom,x,y))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The index is drawn from 0 to 2, which spreads requests over the three hosts.
     */
    protected open fun getBaseUrl(): String = mBaseUrls[random.nextInt(mBaseUrls.size)]

    /**
     * For example, z 5, x 17 and y 11 give the base URL followed by "5/17/11.png".
     */
    protected open fun getTileURLString(z: Int, x: Int, y: Int): String = "${getBaseUrl()}$z/$x/$y.png"



}
