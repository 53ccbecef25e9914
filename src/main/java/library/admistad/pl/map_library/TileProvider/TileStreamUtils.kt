package library.admistad.pl.map_library.TileProvider

import java.io.InputStream

object TileStreamUtils {

    /**
     * Reads the whole stream (a tile's encoded image) into bytes; the caller closes the stream.
     */
    fun loadTile(inputStream: InputStream): ByteArray = inputStream.readBytes()
}
